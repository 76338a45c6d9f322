/*
 * Four detail-screen states; only Loaded carries data and only Failed carries a message.
 */
package com.pelvalio.yoyowords.features.wordbook

import com.pelvalio.yoyowords.data.models.WordBookDetail

/**
 * 详情页 UI 状态机：Idle / Loading / Loaded(detail) / Failed(message)。
 */
sealed interface WordBookDetailUiState {
    /**
     * Idle and Loading are singletons, so they are matched by identity.
     */
    data object Idle : WordBookDetailUiState
    data object Loading : WordBookDetailUiState
    data class Loaded(val detail: WordBookDetail) : WordBookDetailUiState
    data class Failed(val message: String) : WordBookDetailUiState
}
