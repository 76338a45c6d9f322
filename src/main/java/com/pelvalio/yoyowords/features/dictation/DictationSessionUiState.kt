/*
 * Defines the states a dictation screen can be in: Loading, Empty, Failed with a message, or
 * Playing, which carries the active player, session id, word list and title.
 */
package com.pelvalio.yoyowords.features.dictation

import com.pelvalio.yoyowords.data.models.DictationWord

sealed interface DictationSessionUiState {
    data object Loading : DictationSessionUiState
    data object Empty : DictationSessionUiState
    data class Failed(val message: String) : DictationSessionUiState
    data class Playing(
        val player: DictationPlayerViewModel,
        val sessionId: String,
        val words: List<DictationWord>,
        val title: String,
    ) : DictationSessionUiState
}
