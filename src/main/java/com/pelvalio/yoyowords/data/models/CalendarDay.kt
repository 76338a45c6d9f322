/*
 * Calendar grid cell with the same four fields as CalendarDayDto, but without serialization.
 */
package com.pelvalio.yoyowords.data.models

data class CalendarDay(
    val day: Int,
    val inMonth: Boolean,  // 是否属于当前月份的格子
    val level: Int,
    val isToday: Boolean   // 是否今天
)
