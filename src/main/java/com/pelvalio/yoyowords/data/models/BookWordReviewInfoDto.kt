/*
 * Serializable review state of a book word; only lastReviewedAt may be left out, and it then
 * defaults to null.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class BookWordReviewInfoDto(
    val nextReviewAt: String,
    val lastReviewedAt: String? = null,
    val intervalDays: Int,
    val reviewCount: Int,
    val lapses: Int
)
