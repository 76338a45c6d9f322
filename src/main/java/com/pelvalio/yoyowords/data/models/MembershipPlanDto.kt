/*
 * Serializable wire form of a plan; period stays raw text and an absent storeProduct decodes as
 * null.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MembershipPlanDto(
    val id: String,
    val name: String,
    val tagline: String,
    val period: String,
    val recommended: Boolean,
    val sortOrder: Int,
    val storeProduct: PlanStoreProductDto? = null
)
