/*
 * Groups optional wordbook update values that default to null, plus two Boolean flags that default
 * to false.
 */
package com.pelvalio.yoyowords.data.models

data class UpdateWordBookFullBody(
    val name: String? = null,
    val coverColor: String? = null,
    val description: String? = null,
    val sendDescription: Boolean = false,
    val dailyTarget: Int? = null,
    val reminderTime: String? = null,
    val sendReminderTime: Boolean = false,
)
