/*
 * Serializable review queue payload; missing items or total decode as an empty list or zero.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ReviewQueueResponseDto(
    val items: List<ReviewQueueItemDto> = emptyList(),
    val total: Int = 0,
)
