/*
 * Decodes a batch of queue word items; a missing items field becomes an empty list.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SpellingBatchResponseDto(
    val items: List<QueueWordItemDto> = emptyList()
)
