/*
 * Decodes a dictation session detail and maps it to DictationSessionDetailPayload, converting wire
 * strings to enums and nested DTOs to models.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * Fields absent from the JSON take these defaults, so only sessionId and status must be present.
 */
@Serializable
data class DictationSessionDetailResponseDto(
    val sessionId: String,
    val status: String,
    val title: String = "",
    val source: String = "wordbook",
    val wordBookId: String? = null,
    val words: List<DictationWordDto> = emptyList(),
    val report: DictationReportDto? = null,
) {
    fun toPayload(): DictationSessionDetailPayload = DictationSessionDetailPayload(
        sessionId = sessionId,
        status = DictationStatus.fromWire(status),
        title = title,
        source = DictationSource.fromWire(source),
        wordBookId = wordBookId,
        words = words.map { it.toModel() },
        report = report?.toModel(),
    )
}
