/*
 * Lists the AI trial categories, each pairing a raw key with a display name.
 */
package com.pelvalio.yoyowords.data.models

/**
 * 试用次数分类。
 */
enum class AiTrialCategory(
    val raw: String,
    val displayName: String,
) {
    PhotoAdd("photoAdd", "AI 拍照添加"),
    Dictation("dictation", "AI 智能听写"),
    Essay("essay", "AI 短文生成"),
    EnrichBatch("enrichBatch", "AI 释义补全"),
    ;

    companion object {
        /**
         * Matches raw exactly and case-sensitively; returns null for an unknown key.
         */
        fun fromRaw(raw: String): AiTrialCategory? =
            entries.firstOrNull { it.raw == raw }
    }
}
