/*
 * Serializable request body holding a word id and an optional duration in seconds, which defaults
 * to null.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class GlimpseRequestDto(
    val wordId: String,
    val durationSec: Int? = null
)
