/*
 * Returned from a DisposableEffect so that leaving composition shuts down the capture executor.
 */
package com.pelvalio.yoyowords.features.photoadd.imagesource

import androidx.compose.runtime.DisposableEffectResult

import java.util.concurrent.ExecutorService

/**
 * Composable 卸载时关闭拍照执行器。
 */
internal class ShutdownCaptureExecutorOnDispose(private val captureExecutor: ExecutorService) : DisposableEffectResult {
    override fun dispose() {
        // Tasks already queued still run, and new submissions are rejected.
        captureExecutor.shutdown()
    }
}
