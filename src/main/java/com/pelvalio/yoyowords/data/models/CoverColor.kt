/*
 * Maps a fixed palette of cover colours to RGB values and converts them to and from hex strings,
 * using Blue for anything unrecognised.
 */
package com.pelvalio.yoyowords.data.models

enum class CoverColor(val hex: Long) {
    Blue(0x5468E8),
    Green(0x22C55E),
    Yellow(0xF6B72C),
    Pink(0xEC4899),
    Purple(0xA855F7),
    Teal(0x14B8A6)
    ;

    fun toHexString(): String {
        // Pads to six uppercase hex digits, so Green becomes "#22C55E".
        return String.format("#%06X", hex)
    }

    companion object {
        val default: CoverColor = Blue

        fun fromHexString(raw: String?): CoverColor {
            if (raw == null || raw.isEmpty()) {
                return default
            }

            var parsed = raw.lowercase()
            if (parsed.startsWith("#")) {
                parsed = parsed.substring(1)
            }
            if (parsed.startsWith("0x")) {
                parsed = parsed.substring(2)
            }

            // Text that is not hex, or a value that matches no entry such as "#000000", returns
            // the default instead of throwing.
            val value = parsed.toLongOrNull(16) ?: return default
            return entries.firstOrNull { it.hex == value } ?: default
        }
    }
}
