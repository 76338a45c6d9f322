/*
 * Serializable quick action with a plain string key; when absent from the input, quota decodes as
 * null and isNew as false.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AIQuickActionDto(
    val key: String,
    val title: String,
    val description: String,
    val quota: AIQuickActionQuotaDto? = null,
    val isNew: Boolean = false
)
