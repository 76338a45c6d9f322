/*
 * Maps each delta direction to its lowercase wire string and back.
 */
package com.pelvalio.yoyowords.data.models

/** Direction of a delta. */
enum class DeltaDirection(val wire: String) {
    Up("up"),
    Down("down"),
    Flat("flat");

    companion object {
        /**
         * Matching is exact and case-sensitive, so null or unknown input such as "UP" falls back
         * to Flat.
         */
        fun fromRaw(raw: String?): DeltaDirection = entries.firstOrNull { it.wire == raw } ?: Flat
    }
}
