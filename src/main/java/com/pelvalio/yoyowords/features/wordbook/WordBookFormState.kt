/*
 * Holds the immutable form values for creating a word book, with a default for each field.
 * withName and withDailyTarget return copies limited by the companion constants, and canSubmit
 * allows submission only for a name that is not blank.
 */
package com.pelvalio.yoyowords.features.wordbook

import com.pelvalio.yoyowords.data.models.CoverColor

data class WordBookFormState(
    val name: String = "",
    val description: String = "",
    val coverColor: CoverColor = CoverColor.Blue,
    val dailyTarget: Int = DEFAULT_DAILY_TARGET,
    val reminderHhmm: String? = "20:00",
    val startNow: Boolean = true
) {
    val canSubmit: Boolean get() = name.trim().isNotEmpty()

    fun withName(raw: String): WordBookFormState = copy(name = raw.take(NAME_LIMIT))

    /**
     * Out-of-range values are clamped rather than rejected: 3 becomes 5 and 75 becomes 60.
     */
    fun withDailyTarget(raw: Int): WordBookFormState =
        copy(dailyTarget = raw.coerceIn(DAILY_MIN, DAILY_MAX))

    companion object {
        const val DAILY_MIN = 5
        const val DAILY_MAX = 60
        const val DAILY_STEP = 5
        const val DEFAULT_DAILY_TARGET = 10
        const val NAME_LIMIT = 20
        const val DEFAULT_NAME = "学习单词本"
        const val DEFAULT_DESCRIPTION = "我学习期间遇到的不认识的单词"
    }
}
