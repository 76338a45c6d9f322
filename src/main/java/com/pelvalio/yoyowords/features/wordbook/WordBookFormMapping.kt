/*
 * Converts between a word book detail and the edit form state, in both directions.
 */
package com.pelvalio.yoyowords.features.wordbook

import com.pelvalio.yoyowords.data.models.OptionalField
import com.pelvalio.yoyowords.data.models.UpdateWordBookRequest
import com.pelvalio.yoyowords.data.models.WordBookDetail

internal fun WordBookDetail.toFormState(): WordBookFormState = WordBookFormState(
    name = name,
    description = series ?: "",
    coverColor = coverColor,
    dailyTarget = dailyTarget.coerceIn(WordBookFormState.DAILY_MIN, WordBookFormState.DAILY_MAX),
    reminderHhmm = reminderTime,
    false,
)

/** 描述为空或未设提醒时发送清除。 */
internal fun WordBookFormState.toUpdateRequest(): UpdateWordBookRequest = UpdateWordBookRequest(
    name = name.trim(),
    description = if (description.trim().isEmpty()) OptionalField.Clear else OptionalField.Set(description.trim()),
    coverColor = coverColor,
    dailyTarget = dailyTarget,
    reminderTime = if (reminderHhmm != null) OptionalField.Set(reminderHhmm) else OptionalField.Clear,
)
