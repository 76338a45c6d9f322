package com.pelvalio.yoyowords.data.models

/**
 * Pronunciation voice with its raw value and display name.
 *
 * 发音选项；未知值按英式处理。
 */
enum class DictationVoice(
    val raw: String,
    val displayName: String,
) {
    UK("uk", "英式"),
    US("us", "美式"),
    ;

    companion object {
        /**
         * Matching is case-sensitive, so null or "US" falls back to UK.
         */
        fun fromRaw(raw: String?): DictationVoice = entries.firstOrNull { it.raw == raw } ?: UK
    }
}
