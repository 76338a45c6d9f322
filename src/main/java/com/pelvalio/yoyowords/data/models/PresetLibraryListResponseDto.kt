/*
 * Decoded preset library listing; absent JSON keys fall back to null or empty lists.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PresetLibraryListResponseDto(
    val featured: PresetWordBookSummaryDto? = null,
    val categories: List<PresetCategoryCountDto> = emptyList(),
    val books: List<PresetWordBookSummaryDto> = emptyList()
)
