/*
 * Converts an action's string kind into an enum constant, so every input, null included, yields
 * some constant.
 */
package com.pelvalio.yoyowords.data.models

/**
 * Six action kinds. Unknown wire values decode to [ACKNOWLEDGE].
 */
public enum class NotificationActionKindDto(public val wire: String) {
    OPEN_URL("open_url"),
    OPEN_APP_STORE("open_app_store"),
    OPEN_DEEP_LINK("open_deep_link"),
    DISMISS("dismiss"),
    ACKNOWLEDGE("acknowledge"),
    RETRY("retry");

    public companion object {
        public val FALLBACK: NotificationActionKindDto = ACKNOWLEDGE

        /**
         * Matching is exact and case-sensitive, so "Open_URL" also falls back.
         */
        public fun fromWire(raw: String?): NotificationActionKindDto =
            entries.firstOrNull { it.wire == raw } ?: FALLBACK
    }
}
