/*
 * Serializable request body naming the platform and plan for a new order.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderRequestDto(
    val platform: String,
    val planId: String
)
