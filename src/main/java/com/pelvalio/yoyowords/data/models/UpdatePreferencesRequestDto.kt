/*
 * Serializable request body that carries a single retention preset string for a preferences
 * update.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UpdatePreferencesRequestDto(
    val retentionPreset: String
)
