/*
 * Serializable request naming an image id; purpose defaults to WordbookAdd if unspecified.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PhotoRecognizeRequestBody(
    val imageId: String,
    val purpose: RecognizePhotoPurpose = RecognizePhotoPurpose.WordbookAdd,
)
