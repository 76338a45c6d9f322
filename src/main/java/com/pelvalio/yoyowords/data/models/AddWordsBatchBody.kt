/*
 * Serializable batch of headwords to add, optionally tied to a source image.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AddWordsBatchBody(
    val headwords: List<String>,
    val sourceImageId: String? = null,
)
