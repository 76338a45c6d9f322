/*
 * Connects CameraX in-memory capture to two callbacks: a captured frame becomes an ImagePayload
 * for onCaptured, and a failure is logged and reported with a fixed message.
 */
package com.pelvalio.yoyowords.features.photoadd.imagesource

import android.util.Log

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy

import kotlin.use

internal class ImageCaptureCallback(
    private val onCaptured: (ImagePayload) -> Unit,
    private val onCaptureError: (String) -> Unit,
) : ImageCapture.OnImageCapturedCallback() {

    override fun onCaptureSuccess(image: ImageProxy) {
        // use closes the proxy before onCaptured runs, even if the conversion throws.
        val payload = image.use { proxyImage -> toJpegPayload(proxyImage) }
        onCaptured(payload)
    }

    override fun onError(exception: ImageCaptureException) {
        Log.e("PhotoCapture", "takePicture failed", exception)
        onCaptureError("拍照失败，请重试")
    }
}
