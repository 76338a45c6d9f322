/*
 * Uploader that never touches the network and returns an id built from the byte count, so 2048
 * bytes give stub-2048.
 */
package com.pelvalio.yoyowords.features.feedback

import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType

/**
 * 仅供截图/预览模式使用：附图上传一律即完成，不发起真实网络请求。
 */
internal class ScreenshotMockUploader : FeedbackImageUploader {
    override suspend fun upload(bytes: ByteArray, mime: UploadAllowedMimeType): String =
        "stub-${bytes.size}"
}
