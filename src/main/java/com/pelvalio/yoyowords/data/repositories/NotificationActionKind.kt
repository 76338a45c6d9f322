package com.pelvalio.yoyowords.data.repositories

/** Action intents a notification can offer. */
enum class NotificationActionKind {
    OPEN_URL,
    OPEN_APP_STORE,
    OPEN_DEEP_LINK,
    DISMISS,
    ACKNOWLEDGE,
    RETRY,
}
