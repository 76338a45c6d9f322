/*
 * Pairs each accent with a raw code and a display label.
 */
package com.pelvalio.yoyowords.data.models

enum class PronunciationAccent(
    val raw: String,
    val displayName: String,
) {
    UK("uk", "英音"),
    US("us", "美音");

    companion object {
        val default: PronunciationAccent = US

        /**
         * A null or unknown raw code, such as "au", falls back to US.
         */
        fun fromRaw(raw: String?): PronunciationAccent =
            entries.firstOrNull { it.raw == raw } ?: default
    }
}
