/*
 * Fixed colors shared by the learning home UI, each fully opaque since every literal begins with
 * alpha FF.
 */
package com.pelvalio.yoyowords.features.learning.home

import androidx.compose.ui.graphics.Color

object LearningHomePalette {
    /**
     * The three ink shades step from the darkest text color to a light gray.
     */
    val ink = Color(0xFF1A1B1E)
    val ink2 = Color(0xFF4A4D52)
    val ink3 = Color(0xFF868E96)
    val line = Color(0xFFECEEF1)
    val bg = Color(0xFFF7F8FB)
    val brand = Color(0xFF3B5BDB)
    val brandDeep = Color(0xFF2C46B5)
    val brandLight = Color(0xFF5E7AE8)
    val success = Color(0xFF37B24D)
    val successSoft = Color(0xFFE6F4EA)
    val warn = Color(0xFFF59F00)
    val errorRed = Color(0xFFE03131)
    val purpleA = Color(0xFF7048E8)
    val purpleB = Color(0xFF9775FA)
    val purpleSoftBg = Color(0xFFEDE7FE)
    val amberWarn = Color(0xFFFFD43B)
    /**
     * Five shades ordered from palest to darkest, with the last equal to brand and the fourth to
     * brandLight; an index outside 0 to 4 makes get throw.
     */
    val heatLevels = listOf(
        Color(0xFFEDF0F7),
        Color(0xFFC9D4F5),
        Color(0xFF93A6EE),
        Color(0xFF5E7AE8),
        Color(0xFF3B5BDB),
    )
}
