/*
 * Models the main library screen as idle, loading, loaded or failed, with one Loaded state
 * carrying the whole result.
 */
package com.pelvalio.yoyowords.features.presetlibrary

import com.pelvalio.yoyowords.data.models.PresetCategoryCount
import com.pelvalio.yoyowords.data.models.PresetWordBookSummary

/**
 * 主屏状态。Loaded 同时拿到精选（可为空）、分类计数以及全量表；
 * Failed 携带错误信息。
 */
sealed interface PresetLibraryUiState {
    data object Idle : PresetLibraryUiState
    data object Loading : PresetLibraryUiState
    data class Loaded(
        val featured: PresetWordBookSummary?,
        val categories: List<PresetCategoryCount>,
        val books: List<PresetWordBookSummary>,
    ) : PresetLibraryUiState
    data class Failed(val message: String) : PresetLibraryUiState
}
