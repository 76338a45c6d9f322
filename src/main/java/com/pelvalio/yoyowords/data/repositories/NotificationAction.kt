/*
 * One button of a Notification; style, url, storeId and route may be null.
 */
package com.pelvalio.yoyowords.data.repositories

data class NotificationAction(
    val kind: NotificationActionKind,
    val label: String,
    val style: NotificationActionStyle?,
    val url: String?,
    val storeId: String?,
    val route: String?,
)
