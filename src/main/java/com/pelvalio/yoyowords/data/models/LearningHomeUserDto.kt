/*
 * Serializable record of a user's initial, display name, greeting and streak-day count; every
 * field is required.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LearningHomeUserDto(
    val initial: String,
    val displayName: String,
    val greeting: String,
    val streakDays: Int
)
