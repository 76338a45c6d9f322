/*
 * Pairs a used count with a limit for one quick action.
 */
package com.pelvalio.yoyowords.data.models

data class AIQuickActionQuota(
    val used: Int,
    val limit: Int
)
