/*
 * Models the preset detail panel as one of four states; Loading and Failed keep the requested slug
 * alongside their other data.
 */
package com.pelvalio.yoyowords.features.presetlibrary

import com.pelvalio.yoyowords.data.models.PresetWordBookDetail

/**
 * 详情状态。Hidden = 不显示；Loading = 拉详情中；Loaded = 详情就绪；
 * Failed = 拉详情失败。
 */
sealed interface PresetDetailUiState {
    data object Hidden : PresetDetailUiState

    data class Loading(val slug: String) : PresetDetailUiState

    /**
     * subscribing and error default to false and null, so building Loaded needs only the detail,
     * and copy() can change them without replacing it.
     */
    data class Loaded(val detail: PresetWordBookDetail, val subscribing: Boolean = false, val error: String? = null) : PresetDetailUiState

    data class Failed(val slug: String, val message: String) : PresetDetailUiState
}
