package com.pelvalio.yoyowords.services

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.pelvalio.yoyowords.data.repositories.NotificationAction
import com.pelvalio.yoyowords.data.repositories.NotificationActionKind

/**
 * Routes a remote-notification button tap to its behavior.
 *
 * The variant pairs a [NotificationActionKind] with the payload field its kind owns (`url`,
 * `storeId`, or `route`); [handle] itself never fires an intent but calls the injected sinks,
 * while the Android intent plumbing lives in [live]:
 * - `OPEN_URL` -> the in-app (Custom Tabs) browser sink, falling back to the external-`VIEW`
 *   sink when the in-app launch fails.
 * - `OPEN_APP_STORE` -> the external-`VIEW` sink on the Play Market scheme, falling back to the
 *   Play web store URL.
 * - `OPEN_DEEP_LINK` -> the app-internal deep-link sink, logging routes it does not handle.
 * - `DISMISS` / `ACKNOWLEDGE` -> the dismissal sink.
 * - `RETRY` -> the dismissal sink, followed by the retry sink.
 */
class NotificationActionHandler(
    private val openInAppBrowser: (String) -> Boolean,
    private val openExternalUri: (String) -> Boolean,
    private val handleDeepLink: (String) -> Boolean = { false },
    private val onDismiss: (notificationId: String) -> Unit = {},
    private val onRetry: (notificationId: String) -> Unit = {},
    private val logUnhandledRoute: (route: String) -> Unit = { route ->
        Log.i(TAG, "unknown or unhandled deep link route: $route")
    },
) {
    fun handle(
        action: NotificationAction,
        notificationId: String,
    ) {
        // Each kind reads only its own payload field; the other fields are ignored.
        when (action.kind) {
            NotificationActionKind.OPEN_URL -> openUrl(action.url)
            NotificationActionKind.OPEN_APP_STORE -> openAppStore(action.storeId)
            NotificationActionKind.OPEN_DEEP_LINK -> openDeepLink(action.route)
            NotificationActionKind.DISMISS, NotificationActionKind.ACKNOWLEDGE ->
                onDismiss(notificationId)
            NotificationActionKind.RETRY -> {
                // Dismissal runs before retry, and both sinks get the same notificationId.
                onDismiss(notificationId)
                onRetry(notificationId)
            }
        }
    }

    private fun openUrl(url: String?) {
        // A null or blank URL does nothing; neither sink is called.
        val target = url?.takeIf { it.isNotBlank() } ?: return
        // The external VIEW sink is tried only when the in-app sink returns false.
        if (openInAppBrowser(target)) return
        openExternalUri(target)
    }

    private fun openAppStore(storeId: String?) {
        val id =
            storeId?.takeIf { it.isNotBlank() } ?: APP_PACKAGE
        // The web store URL is tried only when the market URI launch returns false.
        if (openExternalUri("${MARKET_PREFIX}$id")) return
        openExternalUri("${WEB_STORE_PREFIX}$id")
    }

    private fun openDeepLink(route: String?) {
        // A null or blank route does nothing and logs nothing.
        val target = route?.takeIf { it.isNotBlank() } ?: return
        // Routes the deep-link sink rejects are only logged, never opened externally.
        if (!handleDeepLink(target)) {
            logUnhandledRoute(target)
        }
    }

    companion object {
        private const val TAG = "NotificationAction"
        const val APP_PACKAGE = "com.pelvalio.yoyowords"
        const val MARKET_PREFIX = "market://details?id="
        const val WEB_STORE_PREFIX = "https://play.google.com/store/apps/details?id="

        /** Builds the handler wired to real in-app-browser / external-`VIEW` intent sinks. */
        fun live(
            context: Context,
            handleDeepLink: (String) -> Boolean = { false },
            onDismiss: (notificationId: String) -> Unit = {},
            onRetry: (notificationId: String) -> Unit = {},
        ): NotificationActionHandler =
            NotificationActionHandler(
                openInAppBrowser = { url -> openInCustomTab(context, url) },
                openExternalUri = { uri -> startViewIntent(context, uri) },
                handleDeepLink = handleDeepLink,
                onDismiss = onDismiss,
                onRetry = onRetry,
            )

        private fun startViewIntent(
            context: Context,
            uriString: String,
        ): Boolean {
            // A parse exception is reported as false so the caller can take its fallback.
            val uri = runCatching { Uri.parse(uriString) }.getOrNull() ?: return false
            return try {
                // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
                true
            } catch (_: ActivityNotFoundException) {
                false
            }
        }
    }
}
