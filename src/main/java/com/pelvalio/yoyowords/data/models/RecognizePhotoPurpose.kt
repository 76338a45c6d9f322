/*
 * Serializable choice of what a photo recognition request is for, encoded under snake_case names.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class RecognizePhotoPurpose {
    @SerialName("wordbook_add")
    WordbookAdd,

    @SerialName("dictation_generate")
    DictationGenerate
}
