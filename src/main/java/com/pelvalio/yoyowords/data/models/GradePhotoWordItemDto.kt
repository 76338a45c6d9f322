/*
 * Serializable id-and-headword pair for a word item, decoded with kotlinx.serialization.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class GradePhotoWordItemDto(
    val id: String,
    val headword: String,
)
