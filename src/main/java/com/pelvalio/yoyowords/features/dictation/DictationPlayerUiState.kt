/*
 * Holds playback position as word and repeat indices, both starting at zero, plus paused and
 * finished flags.
 */
package com.pelvalio.yoyowords.features.dictation

data class DictationPlayerUiState(
    val currentWordIndex: Int = 0,
    val currentRepeatIndex: Int = 0,
    val isPaused: Boolean = false,
    val isFinished: Boolean = false,
)
