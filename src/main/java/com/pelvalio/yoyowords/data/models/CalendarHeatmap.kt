/*
 * Holds one month's learning calendar: the learned-day count, a perfect-month flag and the entries
 * for each day.
 */
package com.pelvalio.yoyowords.data.models

data class CalendarHeatmap(
    val month: Int,
    val monthLearnedDays: Int,
    val perfectMonth: Boolean,
    val days: List<CalendarDay>,
)
