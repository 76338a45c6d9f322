/*
 * Maps severity wire strings to enum entries by an exact, case-sensitive match.
 */
package com.pelvalio.yoyowords.data.models

enum class NotificationSeverityDto(val wire: String) {
    INFO("info"),
    WARNING("warning"),
    CRITICAL("critical");

    companion object {
        val FALLBACK = INFO
        /**
         * Null or unmatched input such as "error" returns INFO.
         */
        fun fromWire(raw: String?): NotificationSeverityDto =
            entries.firstOrNull { it.wire == raw } ?: FALLBACK
    }
}
