package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * Snapshot of a word included in a review queue.
 */
@Serializable
data class ReviewQueueItemDto(
    val wordId: String,
    val headword: String,
    val phoneticUk: String? = null,
    val phoneticUs: String? = null,
    val definitions: List<QueueDefinitionDto> = emptyList(),
    val examples: List<QueueExampleDto> = emptyList(),
    val etymology: String? = null,
    val memoryLevel: Int,
    val reviewCount: Int = 0,
)
