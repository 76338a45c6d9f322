/*
 * Serializable login session; it counts as expired once the given time reaches expiresAtEpochMs,
 * equality included.
 */
package com.pelvalio.yoyowords.services

import kotlinx.serialization.Serializable

/** 鉴权会话（持久化）。 */
@Serializable
data class AuthSession(
    val userId: String,
    val token: String,
    val expiresAtEpochMs: Long,
    /** 是否为游客会话。 */
    val isGuest: Boolean = false,
) {
    fun isExpired(nowMs: Long): Boolean = expiresAtEpochMs <= nowMs
}
