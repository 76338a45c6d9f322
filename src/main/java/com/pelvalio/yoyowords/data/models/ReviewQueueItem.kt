/*
 * Pairs a WordDetail with its current MemoryLevel as one immutable value with no serialization
 * annotation.
 */
package com.pelvalio.yoyowords.data.models

data class ReviewQueueItem(
    val detail: WordDetail,
    val currentLevel: MemoryLevel
)
