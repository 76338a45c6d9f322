/*
 * Enumerates five image kinds, serialized by kotlinx.serialization as snake_case SerialName
 * strings.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class UploadedImageKind {
    @SerialName("dictation_source")
    DictationSource,

    @SerialName("dictation_answer")
    DictationAnswer,

    @SerialName("wordbook_camera")
    WordbookCamera,

    @SerialName("avatar")
    Avatar,

    @SerialName("feedback")
    Feedback,
}
