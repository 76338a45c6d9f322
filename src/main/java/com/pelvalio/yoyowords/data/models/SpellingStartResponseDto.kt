/*
 * Serializable holder for one session identifier string, handled by kotlinx.serialization.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SpellingStartResponseDto(val sessionId: String)
