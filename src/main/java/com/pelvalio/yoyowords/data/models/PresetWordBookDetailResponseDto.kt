/*
 * Serializable detail payload for a preset book; a missing sampleWords decodes as an empty list
 * and a missing subscribedWordBookId as null.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PresetWordBookDetailResponseDto(
    val book: PresetWordBookSummaryDto,
    val sampleWords: List<PresetSampleWordDto> = emptyList(),
    val subscribedWordBookId: String? = null,
)
