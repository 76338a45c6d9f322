package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType
import com.pelvalio.yoyowords.data.models.UploadedImageKind
import com.pelvalio.yoyowords.features.feedback.FeedbackImageUploader

/**
 * Wires [UploadsRepository.signAndUpload] into the narrower
 * [FeedbackImageUploader] interface, uploading as a feedback image
 * and returning the uploaded image's id.
 */
internal class RemoteFeedbackImageUploader(
  private val uploads: UploadsRepository,
) : FeedbackImageUploader {
  /**
   * Only the uploaded image's id is returned; any failure from signAndUpload propagates to the
   * caller unchanged.
   */
  override suspend fun upload(bytes: ByteArray, mime: UploadAllowedMimeType): String =
    uploads.signAndUpload(bytes, UploadedImageKind.Feedback, mime).id
}
