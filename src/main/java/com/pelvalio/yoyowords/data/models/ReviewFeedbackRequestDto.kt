/*
 * Serializable data carrying a word id, an integer level and an optional duration that defaults to
 * null.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ReviewFeedbackRequestDto(
    val wordId: String,
    val level: Int,
    val durationSec: Int? = null
)
