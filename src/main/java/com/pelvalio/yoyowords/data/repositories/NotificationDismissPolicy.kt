package com.pelvalio.yoyowords.data.repositories

/** How long a dismissal sticks before the notification can reappear. */
enum class NotificationDismissPolicy {
    NEVER,
    SESSION,
    ONCE,
    PER_VERSION,
}
