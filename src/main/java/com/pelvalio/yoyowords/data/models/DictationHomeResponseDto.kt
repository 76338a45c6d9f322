/*
 * Serializable dictation home payload; a missing recentSessions field decodes as an empty list.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class DictationHomeResponseDto(
    val recentSessions: List<DictationSessionSummaryDto> = emptyList(),
)
