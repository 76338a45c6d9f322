/*
 * Input for creating a word book, with the cover color typed as CoverColor and defaulting to Blue.
 */
package com.pelvalio.yoyowords.data.models

data class CreateWordBookRequest(
    val name: String,
    val description: String? = null,
    val coverColor: CoverColor = CoverColor.Blue,
    val dailyTarget: Int,
    val reminderTime: String? = null,
    val startNow: Boolean,
)
