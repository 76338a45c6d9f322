/*
 * Groups three stat cells: vocabulary, weekly duration and mastery rate.
 */
package com.pelvalio.yoyowords.data.models

data class LearningStats(
    val vocabulary: LearningStatsCell,
    val weeklyDuration: LearningStatsCell,
    val masteryRate: LearningStatsCell,
)
