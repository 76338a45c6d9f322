/*
 * Three retention presets, each pairing a raw key and display label with a retention value from
 * 0.85 to 0.95.
 */
package com.pelvalio.yoyowords.data.models

enum class RetentionPreset(val raw: String, val displayName: String, val retentionValue: Double) {
    Easy("easy", "轻松", 0.85),
    Standard("standard", "标准", 0.90),
    Intensive("intensive", "密集", 0.95);

    companion object {
        val default: RetentionPreset get() = Standard
        /**
         * Raw keys must match exactly, so null, unknown or differently cased input such as "Easy"
         * falls back to Standard.
         */
        fun fromRaw(raw: String?): RetentionPreset = entries.firstOrNull { it.raw == raw } ?: default
    }
}
