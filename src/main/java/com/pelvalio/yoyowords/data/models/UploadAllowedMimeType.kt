/*
 * Enumerates five image MIME types; kotlinx.serialization maps each constant to its SerialName
 * string, for example Png to image/png.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class UploadAllowedMimeType {
    @SerialName("image/jpeg")
    Jpeg,

    @SerialName("image/png")
    Png,

    @SerialName("image/webp")
    Webp,

    @SerialName("image/heic")
    Heic,

    @SerialName("image/heif")
    Heif,
}
