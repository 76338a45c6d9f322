/*
 * Converts a dismiss policy string into an enum constant, and null or unmatched input never fails.
 */
package com.pelvalio.yoyowords.data.models

/**
 * Dismissibility policy. Unknown wire decodes to [SESSION].
 */
public enum class NotificationDismissPolicyDto(public val wire: String) {
    NEVER("never"),
    SESSION("session"),
    ONCE("once"),
    PER_VERSION("per_version");

    public companion object {
        public val FALLBACK: NotificationDismissPolicyDto = SESSION

        /**
         * Exact, case-sensitive match: for example "ONCE" yields SESSION, not ONCE.
         */
        public fun fromWire(raw: String?): NotificationDismissPolicyDto =
            entries.firstOrNull { it.wire == raw } ?: FALLBACK
    }
}
