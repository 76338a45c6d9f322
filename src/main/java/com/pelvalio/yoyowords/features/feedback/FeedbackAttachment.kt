/*
 * Pairs one feedback image's bytes, MIME type and thumbnail with its upload state.
 */
package com.pelvalio.yoyowords.features.feedback

import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType
import java.util.UUID

data class FeedbackAttachment(
    val id: String = UUID.randomUUID().toString(),
    val thumbnailUri: String = "",
    val bytes: ByteArray = byteArrayOf(),
    val mime: UploadAllowedMimeType = UploadAllowedMimeType.Jpeg,
    val state: AttachmentState,
) {
    /** Remote key when upload succeeded; null while uploading or failed. */
    val remoteId: String? get() = (state as? AttachmentState.Uploaded)?.remoteId
}
