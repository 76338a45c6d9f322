/*
 * Serializable payload that names an object by key, with optional width and height that stay null
 * if omitted.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ConfirmUploadRequest(
    val objectKey: String,
    val width: Int? = null,
    val height: Int? = null,
)
