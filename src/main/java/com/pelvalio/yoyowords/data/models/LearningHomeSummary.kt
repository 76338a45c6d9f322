package com.pelvalio.yoyowords.data.models

/** 学习首页汇总。 */
data class LearningHomeSummary(
    val user: LearningHomeUser,
    val todayTask: TodayTaskCard,
    val stats: LearningStats,
    val calendar: CalendarHeatmap,
    val aiActions: List<AIQuickAction>,
)
