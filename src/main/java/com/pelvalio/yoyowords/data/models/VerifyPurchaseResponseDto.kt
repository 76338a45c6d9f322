package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * 购买验证响应 DTO
 */
@Serializable
data class VerifyPurchaseResponseDto(
    val subscriptionId: String,
    val status: String,
    val startedAt: String,
    val expiresAt: String? = null,
    val autoRenewing: Boolean = false
)
