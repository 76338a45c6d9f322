/*
 * Groups a preset book summary, its sample words and a nullable subscribed word book id.
 */
package com.pelvalio.yoyowords.data.models

data class PresetWordBookDetail(
    val book: PresetWordBookSummary,
    val sampleWords: List<PresetSampleWord>,
    val subscribedWordBookId: String?
)
