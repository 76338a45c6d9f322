/*
 * Carries one grading result as a serializable record of counts, accuracy, duration and mistakes.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * Improvement and mistakes have defaults, so decoded input may omit them.
 */
@Serializable
data class AIGradeResult(
    val totalCount: Int,
    val correctCount: Int,
    val accuracyPercent: Double,
    val durationSec: Int,
    val improvementVsLastPercent: Double? = null,
    val mistakes: List<DictationMistakeDto> = emptyList(),
)
