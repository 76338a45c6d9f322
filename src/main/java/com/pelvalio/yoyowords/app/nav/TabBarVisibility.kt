/*
 * Counts hide requests and publishes through a StateFlow whether any remain.
 */
package com.pelvalio.yoyowords.app.nav

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 底部 Tab 栏可见性：每次 [pushHidden] 应配对一次 [popHidden]。
 * 用引用计数，只要仍有隐藏请求就保持隐藏。
 */
class TabBarVisibility {
    private var hideRequests = 0
    private val _isHidden = MutableStateFlow(false)
    val isHidden: StateFlow<Boolean> = _isHidden.asStateFlow()

    fun pushHidden() {
        hideRequests += 1
        _isHidden.value = hideRequests > 0
    }

    fun popHidden() {
        // Clamped at zero: an unmatched pop leaves the count at 0, so the next push still hides
        // the bar.
        hideRequests = (hideRequests - 1).coerceAtLeast(0)
        _isHidden.value = hideRequests > 0
    }
}
