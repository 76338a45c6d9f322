/*
 * Holds one serialized word entry; id and headword are required.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * Fields defaulting to null may be missing from decoded input.
 */
@Serializable
data class WordDerivedResponseDto(
    val id: String,
    val headword: String,
    val partOfSpeech: String? = null,
    val shortMeaning: String? = null
)
