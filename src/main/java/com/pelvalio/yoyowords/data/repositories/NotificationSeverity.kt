/*
 * Severity level of a Notification, mapped one-to-one from NotificationSeverityDto.
 */
package com.pelvalio.yoyowords.data.repositories

enum class NotificationSeverity {
    INFO,
    WARNING,
    CRITICAL,
}
