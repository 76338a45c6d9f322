/*
 * Fixed word counts for a dictation group, each with a display label built from its count.
 */
package com.pelvalio.yoyowords.data.models

enum class DictationGroupSize(
    val value: Int
) {
    S20(20),
    S40(40),
    S60(60),
    S80(80),
    ;

    val displayName: String
        get() = "$value 词"

    companion object {
        /**
         * Null or unmatched values, such as 50, fall back to S20.
         */
        fun fromValue(value: Int?): DictationGroupSize =
            DictationGroupSize.entries.firstOrNull { it.value == value } ?: S20
    }
}
