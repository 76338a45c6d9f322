/*
 * Holds three sample notifications that cover a banner and two modals and the INFO, WARNING and
 * CRITICAL severities, each with a single PRIMARY action. Ids follow a name__default pattern. The
 * rate-limit and maintenance entries use the SESSION dismiss policy. The account entry uses NEVER
 * and pairs it with an OPEN_URL action as its only action. storeId is null in every action.
 */
package com.pelvalio.yoyowords.data.repositories

/**
 * As an object, its list is built once on first access and shared by every repository that takes
 * the default.
 */
object MockNotifications {
    /**
     * Each action fills only the field its kind uses: route for OPEN_DEEP_LINK, url for
     * OPEN_URL, and neither for DISMISS. imageUrl and extras are null in every entry, and
     * ids are unique.
     */
    val sample: List<Notification> = listOf(
        Notification(
            id = "rate_limit__default",
            presentation = NotificationPresentation.BANNER,
            severity = NotificationSeverity.INFO,
            title = "今天的额度用完啦",
            body = "明天 00:00 重置；升级会员可解锁无限次。",
            iconSymbol = "hourglass",
            imageUrl = null,
            actions = listOf(
                NotificationAction(
                    kind = NotificationActionKind.OPEN_DEEP_LINK,
                    label = "了解会员",
                    style = NotificationActionStyle.PRIMARY,
                    url = null,
                    storeId = null,
                    route = "/membership",
                ),
            ),
            dismissPolicy = NotificationDismissPolicy.SESSION,
            extras = null,
        ),
        Notification(
            id = "maintenance__default",
            presentation = NotificationPresentation.MODAL,
            severity = NotificationSeverity.WARNING,
            title = "服务维护中",
            body = "我们正在升级服务，请稍后重试。\n维护期间无法同步学习数据。",
            iconSymbol = "wrench.and.screwdriver.fill",
            imageUrl = null,
            actions = listOf(
                NotificationAction(
                    kind = NotificationActionKind.DISMISS,
                    label = "我知道了",
                    style = NotificationActionStyle.PRIMARY,
                    url = null,
                    storeId = null,
                    route = null,
                ),
            ),
            dismissPolicy = NotificationDismissPolicy.SESSION,
            extras = null,
        ),
        Notification(
            id = "account__default",
            presentation = NotificationPresentation.MODAL,
            severity = NotificationSeverity.CRITICAL,
            title = "账号异常",
            body = "请联系客服核实账号状态。",
            iconSymbol = "exclamationmark.shield.fill",
            imageUrl = null,
            actions = listOf(
                NotificationAction(
                    kind = NotificationActionKind.OPEN_URL,
                    label = "联系客服",
                    style = NotificationActionStyle.PRIMARY,
                    url = "https://help.example/support",
                    storeId = null,
                    route = null,
                ),
            ),
            dismissPolicy = NotificationDismissPolicy.NEVER,
            extras = null,
        ),
    )
}
