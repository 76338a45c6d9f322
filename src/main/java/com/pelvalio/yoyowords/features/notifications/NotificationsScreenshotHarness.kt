/*
 * Maps a target string to a fixed NotificationsUiState and renders it with NotificationsContent,
 * so the notifications screen can be drawn without a view model or repository. "empty" gives the
 * Empty state, "actions" gives a Loaded list built in this file, and any other string falls back
 * to MockNotifications.sample.
 */
package com.pelvalio.yoyowords.features.notifications

import androidx.compose.runtime.Composable

import com.pelvalio.yoyowords.data.repositories.MockNotifications
import com.pelvalio.yoyowords.data.repositories.Notification
import com.pelvalio.yoyowords.data.repositories.NotificationAction
import com.pelvalio.yoyowords.data.repositories.NotificationActionKind
import com.pelvalio.yoyowords.data.repositories.NotificationActionStyle
import com.pelvalio.yoyowords.data.repositories.NotificationDismissPolicy
import com.pelvalio.yoyowords.data.repositories.NotificationPresentation
import com.pelvalio.yoyowords.data.repositories.NotificationSeverity

@Composable
fun NotificationsScreenshotHarness(target: String) {
    // Matching is exact and case-sensitive, and the else branch catches everything else, so an
    // unknown target such as "Actions" still renders the mock sample instead of failing.
    NotificationsContent(
        state = when (target) {
            "empty" -> NotificationsUiState.Empty
            "actions" -> NotificationsUiState.Loaded(actionsSample)
            else -> NotificationsUiState.Loaded(MockNotifications.sample)
        },
    )
}

/**
 * Two notifications with different presentations: a MODAL WARNING with three actions, one of each
 * style (a PRIMARY URL action, a SECONDARY deep link and a DESTRUCTIVE dismiss), dismissible per
 * SESSION; and a BLOCKING CRITICAL one with a single app-store action that can NEVER be dismissed.
 * Each action fills only the field its kind reads (url or route) and leaves the rest null. The
 * bodies contain a newline, so the content is rendered over more than one line.
 */
private val actionsSample = listOf(
    Notification(
        id = "shot__modal-warning",
        presentation = NotificationPresentation.MODAL,
        severity = NotificationSeverity.WARNING,
        title = "服务维护中",
        body = "我们正在升级服务，预计 30 分钟内恢复。\n维护期间无法同步学习数据。",
        iconSymbol = null,
        imageUrl = null,
        actions = listOf(
            NotificationAction(
                kind = NotificationActionKind.OPEN_URL,
                label = "查看公告",
                style = NotificationActionStyle.PRIMARY,
                url = "https://support.example/notice",
                storeId = null,
                route = null,
            ),
            NotificationAction(
                kind = NotificationActionKind.OPEN_DEEP_LINK,
                label = "了解会员",
                style = NotificationActionStyle.SECONDARY,
                url = null,
                storeId = null,
                route = "/membership",
            ),
            NotificationAction(
                kind = NotificationActionKind.DISMISS,
                label = "不再提示",
                style = NotificationActionStyle.DESTRUCTIVE,
                url = null,
                storeId = null,
                route = null,
            ),
        ),
        dismissPolicy = NotificationDismissPolicy.SESSION,
        extras = null,
    ),
    Notification(
        id = "shot__blocking-critical",
        presentation = NotificationPresentation.BLOCKING,
        severity = NotificationSeverity.CRITICAL,
        title = "请升级到新版本",
        body = "当前版本过低，部分功能已停止支持。\n升级后继续使用 Yoyo Words。",
        iconSymbol = null,
        imageUrl = null,
        actions = listOf(
            NotificationAction(
                kind = NotificationActionKind.OPEN_APP_STORE,
                label = "立即升级",
                style = NotificationActionStyle.PRIMARY,
                url = null,
                storeId = null,
                route = null,
            ),
        ),
        dismissPolicy = NotificationDismissPolicy.NEVER,
        extras = null,
    ),
)
