/*
 * Opens a URL with a default-styled Custom Tabs intent and turns a missing handler into a false
 * result instead of letting ActivityNotFoundException escape.
 */
package com.pelvalio.yoyowords.services

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/** 用 Custom Tab（应用内浏览器）打开 [url]；没有能处理它的浏览器时返回 false。 */
fun openInCustomTab(context: Context, url: String): Boolean {
    val intent = CustomTabsIntent.Builder().build()
    // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
    intent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return try {
        intent.launchUrl(context, Uri.parse(url))
        true
    } catch (_: ActivityNotFoundException) {
        // Only this exception is caught; any other failure from launchUrl still propagates.
        false
    }
}
