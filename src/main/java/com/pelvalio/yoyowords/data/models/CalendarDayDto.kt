/*
 * Serializable calendar cell; all four fields are required when decoding, since none has a
 * default.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CalendarDayDto(val day: Int, val inMonth: Boolean, val level: Int, val isToday: Boolean)
