/*
 * Serializable photo-grading request with an image id, word items and a duration in seconds. No
 * field has a default, so callers must pass wordBookId even when it is null.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class GradePhotoRequestDto(
    val imageId: String,
    val words: List<GradePhotoWordItemDto>,
    val durationSec: Int,
    val wordBookId: String?
)
