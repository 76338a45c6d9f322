/*
 * Serializable reply giving the count of settled orders and a premium flag.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ReconcileOrdersResponseDto(
    val settledCount: Int,
    val isPremium: Boolean
)
