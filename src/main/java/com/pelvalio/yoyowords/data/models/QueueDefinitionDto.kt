/*
 * Serializable part-of-speech and meaning pair; both fields are required when decoding.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class QueueDefinitionDto(
    val partOfSpeech: String,
    val meaning: String,
)
