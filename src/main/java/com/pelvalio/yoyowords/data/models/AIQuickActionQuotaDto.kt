/*
 * Serializable quota pair with no defaults, so both used and limit must appear in the input.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AIQuickActionQuotaDto(
    val used: Int,
    val limit: Int
)
