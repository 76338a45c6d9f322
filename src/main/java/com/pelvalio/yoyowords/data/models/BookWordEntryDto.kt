/*
 * Serializable record of one word's entry in a book, with mastery, memory level, wrong count and
 * optional review details.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * Only review has a default, so data that lacks it still decodes as null; every other field must
 * be present.
 */
@Serializable
data class BookWordEntryDto(
    val id: String,
    val wordId: String,
    val headword: String,
    val partOfSpeechLine: String,
    val mastery: String,
    val memoryLevel: Int,
    val wrongCount: Int,
    val review: BookWordReviewInfoDto? = null,
    val indexInBook: Int,
)
