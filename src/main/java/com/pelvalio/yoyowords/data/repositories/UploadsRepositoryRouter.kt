/*
 * Sends each upload to one of two delegates, re-evaluating useMock on every call so the choice can
 * change at runtime.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType
import com.pelvalio.yoyowords.data.models.UploadedImageDto
import com.pelvalio.yoyowords.data.models.UploadedImageKind

/**
 * With the default useMock, every upload goes to remote.
 */
class UploadsRepositoryRouter(
    private val mock: UploadsRepository,
    private val remote: UploadsRepository,
    private val useMock: () -> Boolean = { false },
) : UploadsRepository {
    // Arguments, result and exceptions pass through unchanged.
    override suspend fun signAndUpload(
        data: ByteArray,
        kind: UploadedImageKind,
        mime: UploadAllowedMimeType,
        dimensions: ImageDimensions?,
    ): UploadedImageDto =
        if (useMock()) {
            mock.signAndUpload(data, kind, mime, dimensions)
        } else {
            remote.signAndUpload(data, kind, mime, dimensions)
        }
}
