/*
 * Models the stage a spelling session is in as a closed set of cases, so a `when` over it can
 * cover every case without an else branch. Playing and Revealing both carry the current
 * SpellingItem, Revealing adds the judged outcome, and Finished carries the session stats.
 */
package com.pelvalio.yoyowords.features.spelling

import com.pelvalio.yoyowords.data.models.SpellingOutcome
import com.pelvalio.yoyowords.data.models.SpellingSessionStats
import com.pelvalio.yoyowords.features.learning.session.shared.SpellingItem

sealed interface SpellingPhase {
    data object Loading : SpellingPhase

    data class Failed(val message: String) : SpellingPhase

    data class Playing(
        val item: SpellingItem,
        val hintUsed: Boolean,
    ) : SpellingPhase

    data class Revealing(
        val item: SpellingItem,
        val outcome: SpellingOutcome,
    ) : SpellingPhase

    data class Finished(val stats: SpellingSessionStats) : SpellingPhase
}
