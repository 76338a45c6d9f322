/*
 * Lists four load states for dictation home; only Failed carries data, a message.
 */
package com.pelvalio.yoyowords.features.dictation

sealed interface DictationHomeLoadState {
    data object Idle : DictationHomeLoadState
    data object Loading : DictationHomeLoadState
    data object Loaded : DictationHomeLoadState
    data class Failed(val message: String) : DictationHomeLoadState
}
