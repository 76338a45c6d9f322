package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * A response without words decodes to an empty list; sessionId has no default and must be present.
 */
@Serializable
data class DictationStartResponseDto(
    val sessionId: String,
    val words: List<DictationWordDto> = emptyList(),
) {
    /**
     * Maps the response to a [DictationStartPayload].
     * 将 DTO 映射为模型。
     */
    fun toPayload(): DictationStartPayload =
        DictationStartPayload(
            sessionId = sessionId,
            words = words.map { it.toModel() },
        )
}
