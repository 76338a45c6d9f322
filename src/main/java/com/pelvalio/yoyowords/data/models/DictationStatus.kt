package com.pelvalio.yoyowords.data.models

/** Session status with its wire value; unknown wire values map to [COMPLETED]. */
enum class DictationStatus(
    val wire: String,
) {
    DRAFT("draft"),
    COMPLETED("completed"),
    ;

    val isDraft: Boolean get() = this == DRAFT

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Draft" or an empty string yields COMPLETED.
         */
        fun fromWire(raw: String): DictationStatus = entries.firstOrNull { it.wire == raw } ?: COMPLETED
    }
}
