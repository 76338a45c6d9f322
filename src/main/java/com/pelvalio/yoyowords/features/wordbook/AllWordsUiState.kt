package com.pelvalio.yoyowords.features.wordbook

/**
 * 首屏加载状态机：
 *  * Idle           — 初始状态
 *  * LoadingInitial — 首次加载中
 *  * Failed         — 首次加载失败，附带错误信息
 *  * Loaded         — 已加载
 */
sealed interface AllWordsUiState {
    data object Idle : AllWordsUiState
    data object LoadingInitial : AllWordsUiState
    /**
     * Only a failed first load carries a message; Loaded holds no data itself.
     */
    data class Failed(val message: String) : AllWordsUiState
    data object Loaded : AllWordsUiState
}
