/*
 * Serializable trial status payload whose quotas are keyed by plain strings and become an empty
 * map when the field is absent.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class TrialStatusResponseDto(
    val isPremium: Boolean,
    val daysRemaining: Int,
    val quotas: Map<String, AiQuotaSnapshotDto> = emptyMap(),
)
