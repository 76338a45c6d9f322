/*
 * Holds the detail of one word book as decoded by kotlinx.serialization: its counts, progress
 * percentages, study schedule, streak and a nested level distribution, with timestamps kept as
 * plain strings.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * Properties without a default must appear in the input or decoding fails; those defaulting to
 * null may be omitted.
 */
@Serializable
data class WordBookDetailDto(
    val id: String,
    val name: String,
    val status: String,
    val coverColor: String? = null,
    val description: String? = null,
    val totalCount: Int,
    val learnedCount: Int,
    val dailyTarget: Int,
    val lastStudiedAt: String? = null,
    val completedAt: String? = null,
    val createdAt: String,
    val progressPercent: Double,
    val masteredPercent: Double,
    val estimatedRemainingDays: Int? = null,
    val durationDays: Int? = null,
    val reminderTime: String? = null,
    val streakDays: Int,
    val dueTodayCount: Int,
    val todayPlanCount: Int,
    val todayLearnedCount: Int,
    val levelDistribution: WordBookLevelDistributionDto,
    val masteryPercent: Double,
)
