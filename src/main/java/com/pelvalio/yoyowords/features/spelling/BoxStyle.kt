package com.pelvalio.yoyowords.features.spelling

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Fill, border and text colour for one drawn box of [LetterBoxesRow].
 */
internal data class BoxStyle(val bg: Color, val border: Color, val borderWidth: Dp, val fg: Color)
