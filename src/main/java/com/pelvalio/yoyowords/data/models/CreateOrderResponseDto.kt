/*
 * Serializable order-creation reply; the WeChat payment parameters are null when absent.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderResponseDto(
    val orderId: String,
    val wechat: WechatPayParamsDto? = null
)
