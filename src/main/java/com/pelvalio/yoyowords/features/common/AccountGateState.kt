/*
 * Holds at most one deferred action behind a guest check: request runs it at once for signed-in
 * users, otherwise stores it with a reason. consumePending runs it and dismiss drops it.
 */
package com.pelvalio.yoyowords.features.common

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * 访客执行受限动作时，先弹出登录弹窗；登录后再执行原动作。
 *
 * 用法：
 *   val gate = rememberAccountGate(container)
 *   ...
 *   gate.request("原因") { /* 原动作 */ }
 *
 * 已登录用户直接执行动作。
 */
class AccountGateState internal constructor(private val isGuest: () -> Boolean) {
    /**
     * Compose state, so setting or clearing it shows or hides the host's login sheet.
     */
    var reason: String? by mutableStateOf(null)
        private set
    /**
     * A second request before consume or dismiss replaces the earlier action.
     */
    private var pendingAction: (() -> Unit)? = null

    fun request(reason: String, action: () -> Unit) {
        if (isGuest()) {
            this.reason = reason
            pendingAction = action
        } else {
            action()
        }
    }

    internal fun consumePending() {
        // Cleared before invoking, so an action that calls request again keeps its new pending
        // entry.
        val action = pendingAction
        pendingAction = null
        reason = null
        action?.invoke()
    }

    internal fun dismiss() {
        pendingAction = null
        reason = null
    }
}
