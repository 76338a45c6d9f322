/*
 * Serializable order id and status; status stays an unparsed string.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderStatusResponseDto(
    val orderId: String,
    val status: String,
)
