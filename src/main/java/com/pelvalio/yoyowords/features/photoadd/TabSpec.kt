/*
 * Immutable per-tab display settings: a label, three colors, a hint, the action text and an AI
 * flag.
 */
package com.pelvalio.yoyowords.features.photoadd

import androidx.compose.ui.graphics.Color

internal data class TabSpec(
    val label: String,
    val tint: Color,
    val tintLight: Color,
    val softBg: Color,
    val hint: String,
    val ctaLabel: String,
    val isAi: Boolean = false,
)
