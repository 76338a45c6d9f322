/*
 * Defines five memory levels, each pairing a stored integer with a display label and four UI
 * colors chosen per level. Stored integers map back to levels through fromRaw, which falls back to
 * the default level.
 */
package com.pelvalio.yoyowords.data.models

import androidx.compose.ui.graphics.Color

enum class MemoryLevel(
    val raw: Int,
    val displayName: String
) {
    Unknown(0, "陌生"),
    Glimpsed(1, "初识"),
    Familiar(2, "认识"),
    Solid(3, "熟练"),
    Mastered(4, "掌握");

    /**
     * Each color getter's when must cover every level or it will not compile, so a new level needs
     * a branch in all four.
     */
    val tintColor: Color
        get() = when (this) {
            Unknown -> Color(0xFFADB5BD)
            Glimpsed -> Color(0xFF74C0FC)
            Familiar -> Color(0xFF3B5BDB)
            Solid -> Color(0xFF82C91E)
            Mastered -> Color(0xFF37B24D)
        }

    val softBackground: Color
        get() = when (this) {
            Unknown -> Color(0xFFF1F3F5)
            Glimpsed -> Color(0xFFE7F5FF)
            Familiar -> Color(0xFFE8EDFD)
            Solid -> Color(0xFFF4FCE3)
            Mastered -> Color(0xFFE6F4EA)
        }

    val chipBackgroundColor: Color
        get() = when (this) {
            Unknown -> Color(0xFFF3F4F6)
            Glimpsed -> Color(0xFFFFF4D6)
            Familiar -> Color(0xFFE8F1FF)
            Solid -> Color(0xFFE0ECFF)
            Mastered -> Color(0xFFDCFCE7)
        }

    val chipTextColor: Color
        get() = when (this) {
            Unknown -> Color(0xFF9CA3AF)
            Glimpsed -> Color(0xFFCA8A04)
            Familiar -> Color(0xFF3B5BDB)
            Solid -> Color(0xFF2563EB)
            Mastered -> Color(0xFF16A34A)
        }

    companion object {
        /**
         * Linear search over entries; a null or unmatched raw value, such as 7, yields default
         * (Unknown) instead of throwing.
         */
        fun fromRaw(raw: Int?): MemoryLevel {
            return entries.firstOrNull { it.raw == raw } ?: default
        }

        val default: MemoryLevel = Unknown
    }
}
