package com.pelvalio.yoyowords.data.repositories

/**
 * Each presentation and each severity used here appear once. Both SESSION and NEVER dismiss
 * policies are included.
 */
object MockNotifications {
    /**
     * Each action fills only the field its kind uses: deepLink for OPEN_DEEP_LINK, url for
     * OPEN_URL, and neither for DISMISS. accentHex and accentColor are null in every entry, and
     * ids are unique.
     */
    val sample: List<Notification> = listOf(
        Notification(
            id = "rate_limit__default",
            presentation = NotificationPresentation.BANNER,
            severity = NotificationSeverity.INFO,
            title = "今天的额度用完啦",
            body = "明天 00:00 重置；升级会员可解锁无限次。",
            iconName = "hourglass",
            accentHex = null,
            actions = listOf(
                NotificationAction(
                    kind = NotificationActionKind.OPEN_DEEP_LINK,
                    label = "了解会员",
                    style = NotificationActionStyle.PRIMARY,
                    url = null,
                    errorKey = null,
                    deepLink = "/membership",
                ),
            ),
            dismissPolicy = NotificationDismissPolicy.SESSION,
            accentColor = null,
        ),
        Notification(
            id = "maintenance__default",
            presentation = NotificationPresentation.MODAL,
            severity = NotificationSeverity.WARNING,
            title = "服务维护中",
            body = "我们正在升级服务，请稍后重试。\n维护期间无法同步学习数据。",
            iconName = "wrench.and.screwdriver.fill",
            accentHex = null,
            actions = listOf(
                NotificationAction(
                    kind = NotificationActionKind.DISMISS,
                    label = "我知道了",
                    style = NotificationActionStyle.PRIMARY,
                    url = null,
                    errorKey = null,
                    deepLink = null,
                ),
            ),
            dismissPolicy = NotificationDismissPolicy.SESSION,
            accentColor = null,
        ),
        Notification(
            id = "account__default",
            presentation = NotificationPresentation.MODAL,
            severity = NotificationSeverity.CRITICAL,
            title = "账号异常",
            body = "请联系客服核实账号状态。",
            iconName = "exclamationmark.shield.fill",
            accentHex = null,
            actions = listOf(
                NotificationAction(
                    kind = NotificationActionKind.OPEN_URL,
                    label = "联系客服",
                    style = NotificationActionStyle.PRIMARY,
                    url = "https://help.example/support",
                    errorKey = null,
                    deepLink = null,
                ),
            ),
            dismissPolicy = NotificationDismissPolicy.NEVER,
            accentColor = null,
        ),
    )
}
