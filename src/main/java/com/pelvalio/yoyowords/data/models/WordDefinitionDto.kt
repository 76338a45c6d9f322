/*
 * Serializable pair of a part of speech and its meaning.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class WordDefinitionDto(
    val partOfSpeech: String,
    val meaning: String
)
