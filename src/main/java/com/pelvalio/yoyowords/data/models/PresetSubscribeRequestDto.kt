/*
 * Serializable request with an optional daily target that defaults to null.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PresetSubscribeRequestDto(
    val dailyTarget: Int? = null
)
