/*
 * Models the serializable request for starting a spelling round; the companion factories set
 * source to a fixed tag and null the id fields not tied to that source.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SpellingStartRequestDto(
    val source: String,
    val wordBookId: String?,
    val headwords: List<String>,
    val sourceImageId: String?
) {
    companion object {
        /**
         * Only this factory sets wordBookId.
         */
        fun fromWordBook(id: String, headwords: List<String>) =
            SpellingStartRequestDto(
                source = "wordbook",
                wordBookId = id,
                headwords = headwords,
                sourceImageId = null
            )

        /**
         * The sourceImageId passed in may itself be null, so a photo request can carry no image
         * id.
         */
        fun fromPhoto(headwords: List<String>, sourceImageId: String?) =
            SpellingStartRequestDto(
                source = "ai_camera",
                wordBookId = null,
                headwords = headwords,
                sourceImageId = sourceImageId
            )

        /**
         * Both ids are null, leaving only the tag and headwords.
         */
        fun temporary(headwords: List<String>) =
            SpellingStartRequestDto(
                source = "temporary",
                wordBookId = null,
                headwords = headwords,
                sourceImageId = null
            )
    }
}
