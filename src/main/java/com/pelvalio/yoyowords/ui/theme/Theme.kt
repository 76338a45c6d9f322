/*
 * Wraps content in MaterialTheme with a BrandColors-based light color scheme and default Material
 * 3 typography. Roles not set in lightColorScheme keep Material's defaults, so components using
 * them won't pick up brand colors.
 */
package com.pelvalio.yoyowords.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Material 3 ColorScheme：作为基础 token 兜底。
 */
private val YoyoColorScheme: ColorScheme = lightColorScheme(
    primary = BrandColors.brand,
    onPrimary = BrandColors.cardBg,
    secondary = BrandColors.accentYellow,
    background = BrandColors.surfaceBg,
    onBackground = BrandColors.inkPrimary,
    surface = BrandColors.cardBg,
    onSurface = BrandColors.inkPrimary,
    error = BrandColors.errorRed
)

/**
 * 字体排版：沿用 Material 3 默认文字样式。
 */
private val YoyoTypography: Typography = Typography()

/**
 * The scheme and typography are top-level values built once, so each recomposition passes the same
 * instances.
 */
@Composable
fun YoyoTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = YoyoColorScheme,
        typography = YoyoTypography,
        content = content
    )
}
