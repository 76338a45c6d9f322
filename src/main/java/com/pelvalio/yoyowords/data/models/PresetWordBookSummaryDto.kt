/*
 * Holds one preset word book's summary as a kotlinx.serialization data class; category and
 * coverEmoji fall back to null when absent.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * Decoding fails if any field without a default value is missing from the input.
 */
@Serializable
data class PresetWordBookSummaryDto(
    val id: String,
    val slug: String,
    val name: String,
    val shortName: String,
    val description: String,
    val category: String? = null,
    val difficultyLabel: String,
    val coverColor: String,
    val coverEmoji: String? = null,
    val totalWords: Int,
    val recommendedDailyTarget: Int,
    val fakeStudyingUsers: Int,
    val isFeatured: Boolean,
    val isStub: Boolean
)
