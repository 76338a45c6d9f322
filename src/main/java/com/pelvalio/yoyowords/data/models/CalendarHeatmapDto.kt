/*
 * Serializable form of a month's calendar data; if the days field is missing from the input, it
 * decodes as an empty list.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CalendarHeatmapDto(
    val month: Int,
    val monthLearnedDays: Int,
    val perfectMonth: Boolean,
    val days: List<CalendarDayDto> = emptyList(),
)
