/*
 * Speed levels with a stored key and a display label; null or unknown keys parse as NORMAL.
 */
package com.pelvalio.yoyowords.data.models

enum class DictationSpeed(val raw: String, val displayName: String) {
    SLOW("slow", "慢"),
    NORMAL("normal", "正常"),
    FAST("fast", "快");

    companion object {
        fun fromRaw(raw: String?): DictationSpeed = values().firstOrNull { it.raw == raw } ?: NORMAL
    }
}
