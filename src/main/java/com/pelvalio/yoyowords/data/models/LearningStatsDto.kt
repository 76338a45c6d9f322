/*
 * Groups three statistic cells; none has a default, so decoding fails if any of them is missing.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LearningStatsDto(
    val vocabulary: LearningStatsCellDto,
    val weeklyDuration: LearningStatsCellDto,
    val masteryRate: LearningStatsCellDto,
)
