/*
 * Pairs a word id with its memory level and last review time in milliseconds.
 */
package com.pelvalio.yoyowords.data.models

data class MemoryRecord(
    val wordId: String,
    val level: MemoryLevel,
    val lastReviewedAtMillis: Long
)
