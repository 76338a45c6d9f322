/*
 * Represents the word book list as idle, loading, loaded, or failed with a message string.
 */
package com.pelvalio.yoyowords.features.wordbook

sealed interface WordBookListUiState {
    data object Idle : WordBookListUiState
    data object Loading : WordBookListUiState
    data object Loaded : WordBookListUiState
    data class Failed(val message: String) : WordBookListUiState
}
