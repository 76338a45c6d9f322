/*
 * Serializable form of the learning home summary, with one nested DTO per section; a missing
 * aiActions field decodes as an empty list.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LearningHomeSummaryDto(
    val user: LearningHomeUserDto,
    val todayTask: TodayTaskCardDto,
    val stats: LearningStatsDto,
    val calendar: CalendarHeatmapDto,
    val aiActions: List<AIQuickActionDto> = emptyList(),
)
