/*
 * Ends the resume effect on the dictation home screen. An instance is returned after each
 * resume-time load, and its pause or dispose hook does nothing.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/**
 * Compose runs this when the lifecycle pauses or the effect leaves composition; the dictation home
 * has nothing to undo then.
 */
internal class DictationHomeNoOpOnPause(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
    }
}
