/*
 * Holds the current login session in memory, mirrors it to a SessionStore, and exposes the
 * authenticated and guest state as StateFlows. Construction seeds from the store, while
 * didAuthenticate and logout keep memory, store and both flows in step. The injected now clock
 * decides expiry.
 */
package com.pelvalio.yoyowords.services

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 应用级会话管理。
 *
 * 构造时读取已保存的会话；若已过期，则清空该会话并保持未登录状态。
 */
class SessionManager(
    private val store: SessionStore,
    private val now: () -> Long = { System.currentTimeMillis() },
) {
    private val _isAuthenticated = MutableStateFlow(false)
    val isAuthenticated: StateFlow<Boolean> = _isAuthenticated.asStateFlow()

    private val _isGuest = MutableStateFlow(false)
    val isGuestFlow: StateFlow<Boolean> = _isGuest.asStateFlow()

    // 当前有效会话，供 `currentToken()` 读取。
    private var session: AuthSession? = null

    init {
        val seeded = store.read()
        // An expired saved session is cleared from the store, while a missing one needs no
        // clearing; either way both flows stay false.
        if (seeded == null || seeded.isExpired(now())) {
            if (seeded != null) store.clear()
        } else {
            session = seeded
            _isAuthenticated.value = true
            _isGuest.value = seeded.isGuest
        }
    }

    // Reads the guest flow's current value synchronously.
    fun isGuest(): Boolean = _isGuest.value

    /** 保存的 token，否则为 null。 */
    fun currentToken(): String? = session?.token

    /** 登录/注册成功后调用，保存并激活新会话。 */
    fun didAuthenticate(newSession: AuthSession) {
        session = newSession
        store.write(newSession)
        _isAuthenticated.value = true
        _isGuest.value = newSession.isGuest
    }

    fun logout() {
        session = null
        store.clear()
        _isAuthenticated.value = false
        // Guest resets alongside authentication, so the next login starts from false.
        _isGuest.value = false
    }
}
