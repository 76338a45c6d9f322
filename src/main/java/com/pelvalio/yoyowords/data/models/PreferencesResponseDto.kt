/*
 * Serializable pair of a numeric target retention and a retention preset name.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PreferencesResponseDto(
    val targetRetention: Double,
    val retentionPreset: String,
)
