/*
 * Decodes one browse page of queue word items; absent fields default to empty, null or zero.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SpellingBrowseResponseDto(
    val items: List<QueueWordItemDto> = emptyList(),
    val nextCursor: String? = null,
    val total: Int = 0,
    val startOffset: Int = 0
)
