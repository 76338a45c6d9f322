/*
 * Display style for a NotificationAction; an action's style may be null.
 */
package com.pelvalio.yoyowords.data.repositories

enum class NotificationActionStyle {
    PRIMARY,
    SECONDARY,
    DESTRUCTIVE,
}
