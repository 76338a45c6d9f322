/*
 * Serializable record pairing a word identifier and outcome string with a nullable user input and
 * duration.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SpellingSubmitRequestDto(
    val wordId: String,
    val outcome: String,
    val userInput: String?,
    val durationMs: Int?,
)
