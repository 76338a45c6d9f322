/*
 * Maps presentation wire strings to enum entries by an exact, case-sensitive match.
 */
package com.pelvalio.yoyowords.data.models

enum class NotificationPresentationDto(val wire: String) {
    BLOCKING("blocking"),
    MODAL("modal"),
    BANNER("banner");

    companion object {
        val FALLBACK = BANNER
        /**
         * Null or unmatched input such as "Modal" returns BANNER.
         */
        fun fromWire(raw: String?): NotificationPresentationDto =
            entries.firstOrNull { it.wire == raw } ?: FALLBACK
    }
}
