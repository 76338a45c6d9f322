/*
 * Holds spelling-round preferences as a serializable value with defaults, plus fixed choice lists
 * for group size and per-word seconds.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * User preferences for the spelling round.
 */
@Serializable
data class SpellingSettings(
    val groupSize: Int = 10,
    val perWordSeconds: Int = 30,
    val caseSensitive: Boolean = false,
    val autoAddMistakes: Boolean = true
) {
    companion object {
        /**
         * The defaults for groupSize (10) and perWordSeconds (30) both appear in these lists.
         */
        val groupSizeChoices = listOf(5, 10, 15, 20)
        val perWordSecondsChoices = listOf(15, 30, 45, 60)
    }
}
