/*
 * Pairs each difficulty level with a raw string, a Chinese display label and a CEFR level; fromRaw
 * matches raw strings exactly and case-sensitively.
 */
package com.pelvalio.yoyowords.data.models

enum class EssayDifficulty(val raw: String, val displayName: String, val cefr: String) {
    BEGINNER("beginner", "初级", "A2"),
    INTERMEDIATE("intermediate", "中级", "B1"),
    ADVANCED("advanced", "高级", "B2");

    companion object {
        // Unknown or missing values fall back to BEGINNER.
        fun fromRaw(raw: String?): EssayDifficulty =
            entries.firstOrNull { it.raw == raw } ?: BEGINNER
    }
}
