/*
 * Serializable response carrying one word book identifier as a string.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PresetSubscribeResponseDto(
    val wordBookId: String
)
