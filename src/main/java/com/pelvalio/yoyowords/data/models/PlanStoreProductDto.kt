/*
 * Serializable data holder carrying one product identifier string.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PlanStoreProductDto(
    val productId: String,
)
