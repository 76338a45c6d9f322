/*
 * Serializable page of queue word items plus a total; missing fields decode as empty and zero.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LearningQueueResponseDto(
    val items: List<QueueWordItemDto> = emptyList(),
    val total: Int = 0
)
