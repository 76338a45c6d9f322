/*
 * One graded question's result, carried by ItemGraded; a missing mistakeHint decodes as null.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AIGradeItem(
    val index: Int,
    val wordId: String,
    val headword: String,
    val userAnswer: String,
    val correct: Boolean,
    val mistakeHint: String? = null,
)
