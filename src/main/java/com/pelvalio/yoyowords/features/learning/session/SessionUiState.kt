/*
 * Models the session screen's states, with Loaded carrying the word queue, the position, per-word
 * feedback and the countdown. The feedback map, and not the index, decides whether a word is
 * revealed.
 */
package com.pelvalio.yoyowords.features.learning.session

import com.pelvalio.yoyowords.data.models.MemoryLevel
import com.pelvalio.yoyowords.data.models.WordDetail

sealed interface SessionUiState {
    data object Loading : SessionUiState
    data class Loaded(
        val words: List<WordDetail>,
        val index: Int,
        val total: Int,
        val feedbacks: Map<String, MemoryLevel> = emptyMap(),
        val initialLevels: Map<String, MemoryLevel> = emptyMap(),
        val secondsLeft: Int = REVIEW_COUNTDOWN_SECONDS,
        val isReselecting: Boolean = false,
    ) : SessionUiState {
        /**
         * A word counts as revealed only once feedback exists, including feedback auto-submitted
         * as Unknown.
         */
        fun isRevealed(wordId: String) = wordId in feedbacks
        /**
         * Fresh feedback takes priority over the level loaded from the review queue, and null
         * means neither exists.
         */
        fun levelFor(wordId: String): MemoryLevel? =
            feedbacks[wordId] ?: initialLevels[wordId]
    }
    data object Empty : SessionUiState
    data class Completed(val totalCount: Int) : SessionUiState
    data class Failed(val message: String) : SessionUiState
}
