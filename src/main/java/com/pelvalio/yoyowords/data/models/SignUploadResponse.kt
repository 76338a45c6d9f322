/*
 * Serializable holder for an upload URL, the headers to send, and an object key.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SignUploadResponse(
    val uploadUrl: String,
    val uploadHeaders: Map<String, String>,
    val objectKey: String
)
