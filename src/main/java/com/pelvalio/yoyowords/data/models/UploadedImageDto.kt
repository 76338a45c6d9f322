/*
 * Serializable image record: id is required, and publicUrl decodes as null when absent.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UploadedImageDto(
    val id: String,
    val publicUrl: String? = null,
)
