/*
 * Declares one suspend call that takes image bytes with a kind and MIME type and returns the
 * uploaded image's record.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType
import com.pelvalio.yoyowords.data.models.UploadedImageDto
import com.pelvalio.yoyowords.data.models.UploadedImageKind

/**
 * 图片上传：签名后上传。
 */
interface UploadsRepository {
    /**
     * Callers may omit dimensions, and then it is null.
     */
    suspend fun signAndUpload(
        data: ByteArray,
        kind: UploadedImageKind,
        mime: UploadAllowedMimeType,
        dimensions: ImageDimensions? = null,
    ): UploadedImageDto
}
