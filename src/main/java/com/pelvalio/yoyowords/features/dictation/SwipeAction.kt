/*
 * Bundles a label, icon, tint and click callback into one action value.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class SwipeAction(
    val label: String,
    val icon: ImageVector,
    val tint: Color,
    val onClick: () -> Unit,
)
