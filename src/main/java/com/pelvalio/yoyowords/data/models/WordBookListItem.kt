/*
 * Holds one word book's list-row fields and derives its learned fraction from the two counts.
 */
package com.pelvalio.yoyowords.data.models

data class WordBookListItem(
    val id: String,
    val name: String,
    val coverColor: CoverColor,
    val status: WordBookStatus,
    val learnedCount: Int,
    val totalCount: Int,
    val extraNote: String?,
    val progressCaption: String?,
    val completionLine: String?,
    val updatedDescription: String,
    val pinned: Boolean
) {
    /**
     * For example, 3 of 12 gives 0.25, and a zero total gives 0.0 rather than dividing by zero.
     */
    val progress: Double
        get() = if (totalCount > 0) learnedCount.toDouble() / totalCount else 0.0
}
