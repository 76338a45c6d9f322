/*
 * Holds an essay as ordered normal and highlighted segments, plus an optional translation, a
 * difficulty and an approximate word count.
 */
package com.pelvalio.yoyowords.data.models

data class EssayDraft(
    val id: String?,
    val title: String,
    val segments: List<Segment>,
    val translation: String?,
    val difficulty: String,
    val approxWordCount: Int,
) {
    sealed interface Segment {
        data class Normal(val text: String) : Segment
        data class Highlight(val text: String) : Segment
    }

    data class Partial(
        val title: String,
        val segments: List<Segment>,
        val translation: String?,
    )

    /**
     * Concatenates segment texts with no separator, so Normal("a ") followed by Highlight("b")
     * yields "a b".
     */
    val plainText: String
        get() = segments.joinToString(separator = "") { segment -> segment.text }
}
