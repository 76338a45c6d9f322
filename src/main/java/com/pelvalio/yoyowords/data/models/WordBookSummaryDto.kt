/*
 * Holds a word book's summary, with its counts, progress percentages and timestamps, as a
 * kotlinx.serialization data class.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * When decoding, fields that default to null may be missing from the input, but any other missing
 * field makes decoding fail; timestamps stay plain strings.
 */
@Serializable
data class WordBookSummaryDto(
    val id: String,
    val name: String,
    val status: String,
    val coverColor: String? = null,
    val description: String? = null,
    val totalCount: Int,
    val learnedCount: Int,
    val dailyTarget: Int,
    val lastStudiedAt: String? = null,
    val completedAt: String? = null,
    val createdAt: String,
    val progressPercent: Double,
    val masteredPercent: Double,
    val estimatedRemainingDays: Int? = null,
    val durationDays: Int? = null,
)
