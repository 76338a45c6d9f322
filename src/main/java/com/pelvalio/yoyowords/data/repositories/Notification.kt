package com.pelvalio.yoyowords.data.repositories

/**
 * A single message for the user, with how it is presented, its [actions]
 * (see [NotificationActionKind]) and its [dismissPolicy].
 */
data class Notification(
    val id: String,
    val presentation: NotificationPresentation,
    val severity: NotificationSeverity,
    val title: String,
    val body: String,
    val iconSymbol: String?,
    val imageUrl: String?,
    val actions: List<NotificationAction>,
    val dismissPolicy: NotificationDismissPolicy,
    val extras: Map<String, String>?,
)
