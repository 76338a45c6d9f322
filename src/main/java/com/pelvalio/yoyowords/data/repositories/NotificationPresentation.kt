/*
 * How a Notification is shown, mapped one-to-one from NotificationPresentationDto.
 */
package com.pelvalio.yoyowords.data.repositories

enum class NotificationPresentation {
    BLOCKING,
    MODAL,
    BANNER,
}
