/*
 * Serves as the required pause-or-dispose result of a LifecycleResumeEffect; running it, on pause
 * or on disposal, does nothing.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/**
 * onPauseOrDispose 的结果：暂停或销毁时单词本列表无需撤销任何操作。
 */
class WordBookListNoOpOnPause(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
  override fun runPauseOrOnDisposeEffect() {
  }
}
