/*
 * Serializable request body holding an optional duration in seconds; null is permitted.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SpellingFinishRequestDto(val durationSec: Int?)
