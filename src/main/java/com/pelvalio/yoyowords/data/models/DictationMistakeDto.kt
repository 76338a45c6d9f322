/*
 * Serializable form of one dictation mistake; toModel turns it into the DictationMistake model.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class DictationMistakeDto(
    val wordId: String,
    val headword: String,
    val userAnswer: String,
    val mistakeHint: String? = null
) {
    /**
     * Copies all four fields unchanged, so a mistakeHint left out of the input stays null in the
     * model.
     */
    fun toModel(): DictationMistake {
        return DictationMistake(
            wordId = wordId,
            headword = headword,
            userAnswer = userAnswer,
            mistakeHint = mistakeHint
        )
    }
}
