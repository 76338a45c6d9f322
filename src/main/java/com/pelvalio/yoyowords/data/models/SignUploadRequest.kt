/*
 * Serializable upload-signing request; kind, MIME type and byte size have no defaults, so all are
 * required.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SignUploadRequest(
    val kind: UploadedImageKind,
    val mimeType: UploadAllowedMimeType,
    val sizeBytes: Int,
)
