/*
 * Adapts EssayViewModel.stopStream to a Compose DisposableEffectResult, so a disposable effect
 * ends the essay stream when it is disposed.
 */
package com.pelvalio.yoyowords.features.essay

import androidx.compose.runtime.DisposableEffectResult

private class StopEssayStreamOnDispose(
    private val vm: EssayViewModel,
) : DisposableEffectResult {
    /**
     * Runs when the owning effect leaves composition or its keys change, ending the stream.
     */
    override fun dispose() {
        vm.stopStream()
    }
}
