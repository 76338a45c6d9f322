/*
 * Decodes a dictation report with kotlinx.serialization and converts it to the DictationReport
 * model.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * Optional fields may be absent from the input, and missing mistakes decode as an empty list.
 */
@Serializable
data class DictationReportDto(
    val sessionId: String,
    val totalCount: Int,
    val correctCount: Int,
    val accuracyPercent: Double,
    val durationSec: Int,
    val improvementVsLastPercent: Double? = null,
    val mistakes: List<DictationMistakeDto> = emptyList(),
    val aiAnalysis: String? = null
) {
    /**
     * Copies scalar fields unchanged and converts each mistake through its own toModel, keeping
     * list order.
     */
    fun toModel(): DictationReport {
        return DictationReport(
            sessionId = sessionId,
            totalCount = totalCount,
            correctCount = correctCount,
            accuracyPercent = accuracyPercent,
            durationSec = durationSec,
            improvementVsLastPercent = improvementVsLastPercent,
            mistakes = mistakes.map { it.toModel() },
            aiAnalysis = aiAnalysis
        )
    }
}
