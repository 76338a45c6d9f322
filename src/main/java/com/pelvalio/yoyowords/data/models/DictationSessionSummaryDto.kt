/*
 * Holds a dictation session summary as serializable wire data and turns it into a session row,
 * parsing the text source and status into typed values.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * 听写会话摘要 DTO。
 */
@Serializable
data class DictationSessionSummaryDto(
    val id: String,
    val title: String,
    val source: String,
    val wordBookId: String? = null,
    val totalCount: Int = 0,
    val correctCount: Int = 0,
    val accuracyPercent: Double = 0.0,
    val completedAt: String = "",
    val status: String = "completed",
) {
    /**
     * Copies fields unchanged except source and status, which go through fromWire; omitted JSON
     * fields arrive as defaults, such as an empty completedAt or status "completed".
     */
    fun toRow(): DictationSessionRow = DictationSessionRow(
        id = id,
        title = title,
        source = DictationSource.fromWire(source),
        wordBookId = wordBookId,
        totalCount = totalCount,
        correctCount = correctCount,
        accuracyPercent = accuracyPercent,
        completedAtIso = completedAt,
        status = DictationStatus.fromWire(status),
    )
}
