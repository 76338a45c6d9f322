/*
 * Serializable suggestion list; a missing items field decodes as an empty list.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class WordSuggestResponseDto(
    val items: List<WordSuggestionDto> = emptyList(),
)
