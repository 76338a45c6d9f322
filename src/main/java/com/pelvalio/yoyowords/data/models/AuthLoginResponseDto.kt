package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

// ── Auth ─────────────────────────────────────────────────────────────────────

/**
 * Successful login body. [isGuest] defaults to false and [guestLinkOutcome] to null
 * when absent.
 */
@Serializable
data class AuthLoginResponseDto(
    val token: String,
    val expiresAt: String,
    val user: AuthUserDto,
    val isGuest: Boolean = false,
    val guestLinkOutcome: String? = null,
)
