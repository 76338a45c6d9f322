/*
 * Decoded word book list response, where counts must be present and missing featured, items or
 * nextCursor take their defaults.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class WordBookListResponseDto(
    val counts: WordBookListCountsDto,
    val featured: WordBookSummaryDto? = null,
    val items: List<WordBookSummaryDto> = emptyList(),
    val nextCursor: String? = null,
)
