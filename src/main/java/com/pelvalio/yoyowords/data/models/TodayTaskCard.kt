package com.pelvalio.yoyowords.data.models

/**
 * 今日任务卡片数据
 */
data class TodayTaskCard(
    val totalCount: Int,
    val newCount: Int,
    val reviewCount: Int,
    val estimatedMinutes: Int,
    val progress: Double,
    val bookId: String?
)
