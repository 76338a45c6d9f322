/*
 * Models the two dictation start sources, a word book id or a photo with an optional image id, and
 * builds the matching start request.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.DictationStartRequestDto

sealed class DictationSessionStart {
    data class FromWordBook(val id: String, val headwords: List<String>) : DictationSessionStart()
    data class FromPhoto(val headwords: List<String>, val sourceImageId: String?) : DictationSessionStart()

    /**
     * The sealed parent lets this when skip an else branch; a new subclass won't compile until it
     * gets its own branch.
     */
    internal fun toRequestBody(title: String?): DictationStartRequestDto = when (this) {
        is FromWordBook -> DictationStartRequestDto.fromWordBook(
            id = id,
            headwords = headwords,
            title = title,
        )
        is FromPhoto -> DictationStartRequestDto.fromPhoto(
            headwords = headwords,
            sourceImageId = sourceImageId,
            title = title,
        )
    }
}
