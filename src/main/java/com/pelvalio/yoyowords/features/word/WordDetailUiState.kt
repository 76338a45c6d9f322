/*
 * Models the word screen's states as one closed set: empty, suggestion list, detail loading,
 * loaded detail or failure message.
 */
package com.pelvalio.yoyowords.features.word

import com.pelvalio.yoyowords.data.models.WordDetail
import com.pelvalio.yoyowords.data.models.WordSuggestion

sealed interface WordDetailUiState {
    data object Empty : WordDetailUiState
    /**
     * Suggestions and the loading flag share one state, so a list can be held while loading is
     * true.
     */
    data class Suggesting(
        val items: List<WordSuggestion>,
        val loading: Boolean
    ) : WordDetailUiState
    data object LoadingDetail : WordDetailUiState
    data class Detail(val detail: WordDetail) : WordDetailUiState
    data class Failed(val message: String) : WordDetailUiState
}
