/*
 * Deserialized plans payload; absent fields default to no plans and purchasing disabled.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MembershipPlansResponseDto(
    val plans: List<MembershipPlanDto> = emptyList(),
    val purchaseEnabled: Boolean = false
)
