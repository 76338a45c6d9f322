/*
 * Summary counts and timing for one spelling session, plus a flag for whether a next group exists.
 */
package com.pelvalio.yoyowords.data.models

data class SpellingSessionStats(
    val total: Int,
    val correctCount: Int,
    val wrongCount: Int,
    val skippedCount: Int,
    val bestCombo: Int,
    val elapsedSeconds: Int,
    val hasNextGroup: Boolean,
) {
    companion object {
        /**
         * Every count is zero and hasNextGroup is false.
         */
        val EMPTY = SpellingSessionStats(0, 0, 0, 0, 0, 0, false)
    }
}
