/*
 * Holds a serializable notification payload; id, title and body are required, and omitted optional
 * fields decode as null or an empty action list.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class NotificationPayloadDto(
    val id: String,
    val presentation: String? = null,
    val severity: String? = null,
    val title: String,
    val body: String,
    val iconSymbol: String? = null,
    val imageUrl: String? = null,
    val actions: List<NotificationActionDto> = emptyList(),
    val dismissPolicy: String? = null,
    val extras: Map<String, String>? = null,
)
