/*
 * Photo-add default choices, each pairing a stored string with a Chinese display label.
 */
package com.pelvalio.yoyowords.data.models

enum class PhotoAddDefault(val raw: String, val displayName: String) {
    LAST_USED("lastUsed", "上次使用"),
    ASK_EVERY_TIME("askEveryTime", "总是询问"),
    ;

    companion object {
        fun fromRaw(raw: String?): PhotoAddDefault {
            // Null or unmatched input yields ASK_EVERY_TIME.
            return PhotoAddDefault.entries.firstOrNull { it.raw == raw } ?: ASK_EVERY_TIME
        }
    }
}
