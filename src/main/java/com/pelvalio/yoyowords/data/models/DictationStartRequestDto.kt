/*
 * Serializable request body for starting a dictation session; the factory methods below set the
 * source tag and null out the other source's id, so a factory-built request carries only one of
 * wordBookId and sourceImageId.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * 启动听写会话请求体。
 * Start-session request body.
 */
@Serializable
data class DictationStartRequestDto(
    val source: String,
    val wordBookId: String?,
    val headwords: List<String>,
    val sourceImageId: String?,
    val title: String?,
) {
    companion object {
        /**
         * Tags the request "wordbook" and clears sourceImageId; headwords and title pass through
         * unchanged.
         */
        fun fromWordBook(
            id: String,
            headwords: List<String>,
            title: String?,
        ): DictationStartRequestDto =
            DictationStartRequestDto(
                source = "wordbook",
                wordBookId = id,
                headwords = headwords,
                sourceImageId = null,
                title = title,
            )

        /**
         * Tags the request "ai_camera" with no word book; sourceImageId may itself still be null.
         */
        fun fromPhoto(
            headwords: List<String>,
            sourceImageId: String?,
            title: String?,
        ): DictationStartRequestDto =
            DictationStartRequestDto(
                source = "ai_camera",
                wordBookId = null,
                headwords = headwords,
                sourceImageId = sourceImageId,
                title = title,
            )
    }
}
