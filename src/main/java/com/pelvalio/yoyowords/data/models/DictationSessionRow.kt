/*
 * Describes one dictation session for list display, with draft state taken from its status plus
 * formatted count and accuracy labels.
 */
package com.pelvalio.yoyowords.data.models

data class DictationSessionRow(
    val id: String,
    val title: String,
    val source: DictationSource,
    val wordBookId: String?,
    val totalCount: Int,
    val correctCount: Int,
    val accuracyPercent: Double,
    val completedAtIso: String,
    val status: DictationStatus,
) {
    val isDraft: Boolean get() = status.isDraft

    /**
     * Appends a fixed unit suffix to the count, e.g. 12 becomes "12 词".
     */
    val totalCountText: String get() = "$totalCount 词"

    // Rounded to one decimal first, then to a whole percent.
    val accuracyText: String get() =
        "${Math.round(Math.round(accuracyPercent * 10) / 10.0)}%"

    companion object {
        const val PENDING_PILL_TEXT = "待批改"
    }
}
