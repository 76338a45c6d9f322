package com.pelvalio.yoyowords.features.feedback

import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType

/**
 * Uploads one feedback attachment and returns its remote id.
 */
interface FeedbackImageUploader {
    /**
     * Suspends until the upload finishes; the returned remote id is what Uploaded stores.
     */
    suspend fun upload(bytes: ByteArray, mime: UploadAllowedMimeType): String
}
