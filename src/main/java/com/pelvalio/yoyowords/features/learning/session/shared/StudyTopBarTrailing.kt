package com.pelvalio.yoyowords.features.learning.session.shared

/**
 * Trailing slot of the study session top bar: nothing, a sun icon, or a timer showing the
 * seconds left, optionally dimmed.
 */
sealed interface StudyTopBarTrailing {
    data object None : StudyTopBarTrailing

    data object SunIcon : StudyTopBarTrailing

    /**
     * Timer is the only variant with fields, so equality compares both values.
     */
    data class Timer(
        val secondsLeft: Int,
        val dimmed: Boolean,
    ) : StudyTopBarTrailing
}
