/*
 * Serializable essay generation defaults, storing difficulty as its raw string and rebuilding the
 * enum from it on every read.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/// Essay generation defaults.
@Serializable
data class EssaySettings(
    val defaultDifficultyRaw: String = EssayDifficulty.BEGINNER.raw,
    val defaultWordCount: Int = 80,
    val includeTranslation: Boolean = true,
    val highlightTargetWords: Boolean = true,
) {
    val defaultDifficulty: EssayDifficulty
        get() = EssayDifficulty.fromRaw(defaultDifficultyRaw)

    companion object {
        // Fixed word-count options; companion members are not serialized.
        val wordCountChoices: List<Int> = listOf(50, 80, 120, 200)
    }
}
