/*
 * Models the profile page's fetch as four states; only Failed carries data, its error message,
 * while Loaded holds no profile fields itself.
 */
package com.pelvalio.yoyowords.features.profile

/**
 * 「我的」页的视图状态：
 *
 *  - [Idle]：尚未开始拉取；
 *  - [Loading]：拉取中；
 *  - [Loaded]：昵称与头像已就绪；
 *  - [Failed]：拉取失败，携带错误信息 [message]。
 */
sealed interface ProfileUiState {
    data object Idle : ProfileUiState

    data object Loading : ProfileUiState

    data object Loaded : ProfileUiState

    data class Failed(val message: String) : ProfileUiState
}
