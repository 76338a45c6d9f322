/*
 * Fakes image upload: the bytes, kind, mime type and dimensions are ignored, and each call returns
 * a URL and an id built from two separately drawn random UUIDs.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType
import com.pelvalio.yoyowords.data.models.UploadedImageDto
import com.pelvalio.yoyowords.data.models.UploadedImageKind
import java.util.UUID

class MockUploadsRepository : UploadsRepository {
    override suspend fun signAndUpload(
        data: ByteArray,
        kind: UploadedImageKind,
        mime: UploadAllowedMimeType,
        dimensions: ImageDimensions?,
    ): UploadedImageDto {
        return UploadedImageDto(
            publicUrl = "mock-upload-${UUID.randomUUID()}",
            id = "mock-upload-${UUID.randomUUID()}",
        )
    }
}
