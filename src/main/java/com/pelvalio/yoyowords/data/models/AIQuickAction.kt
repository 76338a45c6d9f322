/*
 * Holds one AI quick action with a typed key, an optional quota and a new flag.
 */
package com.pelvalio.yoyowords.data.models

data class AIQuickAction(
    val key: AIActionKey,
    val title: String,
    val description: String,
    val quota: AIQuickActionQuota?,
    val isNew: Boolean
)
