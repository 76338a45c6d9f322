/*
 * Serializable form of a dictation word; toModel copies both fields into DictationWord unchanged.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class DictationWordDto(
    val id: String,
    val headword: String,
) {
    fun toModel(): DictationWord = DictationWord(id = id, headword = headword)
}
