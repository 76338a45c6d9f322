/*
 * A closed set of steps in the photo add flow, so a `when` over a step must handle every case; the
 * data-class steps carry what their screen needs.
 */
package com.pelvalio.yoyowords.features.photoadd

import com.pelvalio.yoyowords.data.models.DictationWord
import com.pelvalio.yoyowords.data.models.RecognizedWord

sealed interface PhotoAddStep {
    data object Source : PhotoAddStep
    data object Picking : PhotoAddStep
    data object Submitting : PhotoAddStep
    data object Result : PhotoAddStep
    /**
     * sourceImageId may be null, so a Spelling step can exist without a source image.
     */
    data class Spelling(
        val items: List<RecognizedWord>,
        val sourceImageId: String?,
    ) : PhotoAddStep
    data class Essay(val headwords: List<String>) : PhotoAddStep
    data class Dictating(
        val sessionId: String,
        val words: List<DictationWord>,
        val title: String,
    ) : PhotoAddStep
    data class Done(
        val bookId: String,
        val bookName: String,
        val addedCount: Int,
        val skippedCount: Int,
    ) : PhotoAddStep
}
