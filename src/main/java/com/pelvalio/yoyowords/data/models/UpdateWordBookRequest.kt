/*
 * Holds a wordbook update: most fields default to null, while description and reminder time
 * default to OptionalField.Unchanged.
 */
package com.pelvalio.yoyowords.data.models

data class UpdateWordBookRequest(
    val name: String? = null,
    val description: OptionalField<String> = OptionalField.Unchanged,
    val coverColor: CoverColor? = null,
    val dailyTarget: Int? = null,
    val reminderTime: OptionalField<String> = OptionalField.Unchanged,
)
