/*
 * Holds a word book's detail figures for display, deriving a progress fraction and a rounded
 * mastery percentage text from the stored values.
 */
package com.pelvalio.yoyowords.data.models

/** 单词本详情 */
data class WordBookDetail(
    val id: String,
    val name: String,
    val series: String?,
    val coverColor: CoverColor,
    val status: WordBookStatus,
    val learnedCount: Int,
    val totalCount: Int,
    val masteryRate: Double,
    val streakDays: Int,
    val dueToday: Int,
    val estimatedDaysLeft: Int,
    val dailyTarget: Int,
    val todayLearnedCount: Int,
    val reminderTime: String?,
    val mastery: MasteryBreakdown,
) {
    /**
     * A zero total gives 0.0 instead of dividing by zero; 30 of 120 learned gives 0.25.
     */
    val progress: Double
        get() = if (totalCount > 0) learnedCount.toDouble() / totalCount else 0.0

    /**
     * Treats masteryRate as a fraction: 0.456 becomes "46%".
     */
    val masteryPercentText: String
        get() = "%.0f%%".format(masteryRate * 100)
}
