/*
 * Image bytes paired with the MIME type they will be uploaded as.
 */
package com.pelvalio.yoyowords.features.photoadd.imagesource

import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType

data class ImagePayload(
    val bytes: ByteArray,
    val mime: UploadAllowedMimeType,
) {
    /**
     * Data-class equality would compare the arrays by reference, so this override treats two
     * payloads as equal when their MIME types and byte contents match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImagePayload) return false
        return mime == other.mime && bytes.contentEquals(other.bytes)
    }

    override fun hashCode(): Int = bytes.contentHashCode() * 31 + mime.hashCode()
}
