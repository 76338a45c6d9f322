/*
 * The app's fixed color palette as opaque ARGB Compose colors, grouped into brand and accent
 * tones, neutrals and semantic tones; YoyoTheme feeds six of them into the Material 3 light color
 * scheme.
 */
package com.pelvalio.yoyowords.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * 品牌色板。
 */
object BrandColors {
    // 主色 / 辅助色
    val brand = Color(0xFF5468E8)
    /**
     * Each literal is read as ARGB, so the leading FF byte keeps every color fully opaque.
     */
    val brandLight = Color(0xFF7A8AFC)
    val brandDeep = Color(0xFF4253CC)
    val brandSoftBg = Color(0xFFEEF1FF)
    val brandHaloBg = Color(0xFFE7ECFA)

    /**
     * accentYellow is also the scheme's secondary color, so changing it recolors Material
     * components that use secondary.
     */
    val accentYellow = Color(0xFFF6B72C)
    val accentYellowSoft = Color(0xFFFFF4D6)
    val accentYellowChip = Color(0xFFFFE7A8)

    val accentOrange = Color(0xFFFF8A3D)

    val accentGreen = Color(0xFF22C55E)
    val accentGreenSoft = Color(0xFFE6F7EC)
    val accentGreenChip = Color(0xFF34C759)

    val accentPurple = Color(0xFF7048E8)
    val accentPurpleSoft = Color(0xFFEDE7FE)
    val accentPurpleHaze = Color(0xFFF5F0FF)

    // 中性色
    val inkPrimary = Color(0xFF1A1F36)
    /**
     * inkPrimary, defined just above, is both onBackground and onSurface in the color scheme, so
     * it drives default text color on most screens.
     */
    val inkSecondary = Color(0xFF4B5176)
    val inkMuted = Color(0xFF8B92AE)
    val inkPlaceholder = Color(0xFFADB5BD)
    val lineSoft = Color(0xFFE8ECF7)
    val lineSofter = Color(0xFFF1F3F5)
    val surfaceBg = Color(0xFFF4F6FB)
    /**
     * cardBg serves as both surface and onPrimary, so one edit changes card backgrounds and
     * content drawn on the brand color.
     */
    val cardBg = Color(0xFFFFFFFF)

    // 语义色
    val errorRed = Color(0xFFE03131)
    val errorRedSoft = Color(0xFFFFE8E8)
    val warnAmber = Color(0xFFF59F00)
    val warnAmberSoft = Color(0xFFFFF4DC)
}
