package com.pelvalio.yoyowords.data.models

/**
 * 推荐词书的学习进度。
 */
data class FeaturedWordBook(
    val id: String,
    val name: String,
    val learnedCount: Int,
    val totalCount: Int,
    val estimatedDaysLeft: Int,
) {
    /** 完成百分比（0...1）。 */
    val percent: Double
        get() = if (totalCount > 0) learnedCount.toDouble() / totalCount else 0.0

    /** 百分比文本，例如 "52.3%"。 */
    val percentText: String
        get() = "%.1f%%".format(percent * 100)
}
