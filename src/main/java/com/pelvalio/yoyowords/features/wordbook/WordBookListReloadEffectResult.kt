package com.pelvalio.yoyowords.features.wordbook

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/**
 * onPauseOrDispose 的结果：暂停或销毁时只把作用域转换为 LifecycleOwner。
 */
class WordBookListReloadEffectResult(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
  /**
   * Runs on pause or disposal; the cast throws ClassCastException unless scope is a
   * LifecycleOwner.
   */
  override fun runPauseOrOnDisposeEffect() {
    scope as LifecycleOwner
  }
}
