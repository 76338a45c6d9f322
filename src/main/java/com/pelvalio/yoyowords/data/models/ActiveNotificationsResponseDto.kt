/*
 * Serializable wrapper for a list of notification payloads, which decodes to an empty list when
 * the field is absent.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ActiveNotificationsResponseDto(
    val notifications: List<NotificationPayloadDto> = emptyList()
)
