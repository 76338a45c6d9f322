/*
 * Ties each flash option the UI cycles through to a CameraX ImageCapture flash-mode constant, an
 * icon and a label; next() steps through them in declaration order.
 */
package com.pelvalio.yoyowords.features.photoadd.imagesource

import androidx.camera.core.ImageCapture
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FlashAuto
import androidx.compose.material.icons.filled.FlashOff
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.ui.graphics.vector.ImageVector

internal enum class FlashUiMode(
    val captureFlashMode: Int,
    val icon: ImageVector,
    val label: String,
) {
    OFF(ImageCapture.FLASH_MODE_OFF, Icons.Filled.FlashOff, "闪光灯关"),
    ON(ImageCapture.FLASH_MODE_ON, Icons.Filled.FlashOn, "闪光灯开"),
    AUTO(ImageCapture.FLASH_MODE_AUTO, Icons.Filled.FlashAuto, "闪光灯自动");

    /**
     * Wraps around: OFF goes to ON, ON goes to AUTO, and AUTO goes back to OFF.
     */
    fun next(): FlashUiMode = entries[(ordinal + 1) % entries.size]
}
