package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * One action button of a notification.
 *
 * Only [label] is required; the other fields are optional and default to `null`.
 */
@Serializable
public data class NotificationActionDto(
    val kind: String? = null, // see NotificationActionKindDto for canonical wires
    public val label: String,
    val style: String? = null, // see NotificationActionStyleDto
    public val url: String? = null,
    val storeId: String? = null,
    public val route: String? = null,
)
