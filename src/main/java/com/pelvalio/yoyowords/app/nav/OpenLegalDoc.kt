/*
 * Fetches a legal document by type from the container's repository and opens its URL in a Custom
 * Tab; load or browser failures are reported through showMessage.
 */
package com.pelvalio.yoyowords.app.nav

import android.content.Context

import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.services.openInCustomTab

import kotlinx.coroutines.CancellationException

/** 拉取协议链接并用 Custom Tab 打开；失败时提示错误信息，无信息时提示「请稍后重试」。 */
suspend fun openLegalDoc(
    container: AppContainer,
    type: String,
    context: Context,
    showMessage: (String) -> Unit
) {
    try {
        val doc = container.legalDocumentsRepository.fetch(type)
        val url = doc.url
        if (!openInCustomTab(context, url)) {
            showMessage("未找到可用浏览器")
        }
    } catch (e: CancellationException) {
        // Rethrown so cancellation isn't shown as a load failure.
        throw e
    } catch (e: Exception) {
        showMessage("协议加载失败：${e.message ?: "请稍后重试"}")
    }
}
