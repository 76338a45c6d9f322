/*
 * Serializable payload for creating a word book; the cover color is a plain string, and
 * description and reminderTime default to null.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateWordBookBody(
    val name: String,
    val coverColor: String,
    val description: String? = null,
    val dailyTarget: Int,
    val reminderTime: String? = null,
    val startNow: Boolean,
)
