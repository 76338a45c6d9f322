/*
 * Serializable word suggestion record; shortMeaning may be absent and then defaults to null.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class WordSuggestionDto(
    val id: String,
    val headword: String,
    val shortMeaning: String? = null,
)
