/*
 * Word origin tags; fromRaw compares the exact raw string, so a different case or null also gives
 * Manual.
 */
package com.pelvalio.yoyowords.data.models

/**
 * 单词 `source` 枚举。
 *
 * `raw` 为字符串标量；未知值回落到 [Manual]。
 */
enum class WordSource(val raw: String) {
    Manual("manual"),
    AiCamera("aiCamera"),
    Dictation("dictation"),
    Interpretation("interpretation"),
    Preset("preset"),
    ;

    companion object {
        fun fromRaw(raw: String?): WordSource =
            entries.firstOrNull { it.raw == raw } ?: Manual
    }
}
