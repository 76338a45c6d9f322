/*
 * User part of the learning home summary: initial, display name, greeting and streak days.
 */
package com.pelvalio.yoyowords.data.models

data class LearningHomeUser(
    val initial: String,
    val displayName: String,
    val greeting: GreetingPart,
    val streakDays: Int,
)
