package com.pelvalio.yoyowords.data.models

/**
 * Visual style for an action button. Unknown wire values map to `null`.
 */
public enum class NotificationActionStyleDto(public val wire: String) {
    PRIMARY("primary"),
    SECONDARY("secondary"),
    DESTRUCTIVE("destructive");

    public companion object {
        /**
         * A null or unrecognized value gives null, so callers choose their own default style.
         */
        public fun fromWire(raw: String?): NotificationActionStyleDto? =
            entries.firstOrNull { it.wire == raw }
    }
}
