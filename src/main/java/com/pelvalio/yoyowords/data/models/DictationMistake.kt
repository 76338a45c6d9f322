/*
 * Holds one wrong dictation answer: the word, the user's answer and an optional hint.
 */
package com.pelvalio.yoyowords.data.models

data class DictationMistake(
    val wordId: String,
    val headword: String,
    val userAnswer: String,
    val mistakeHint: String?,
)
