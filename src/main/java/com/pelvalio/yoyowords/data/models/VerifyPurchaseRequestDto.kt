package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * 购买验证请求 DTO
 */
@Serializable
data class VerifyPurchaseRequestDto(
    val platform: String,
    val planId: String,
    val purchaseToken: String? = null
)
