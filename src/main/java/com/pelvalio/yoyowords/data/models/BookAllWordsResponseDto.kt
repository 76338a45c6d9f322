/*
 * Serializable word entries for one book, with a total count and an optional cursor.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class BookAllWordsResponseDto(
    val bookId: String,
    val totalCount: Int,
    val items: List<BookWordEntryDto> = emptyList(),
    val nextCursor: String? = null,
)
