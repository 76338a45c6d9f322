/*
 * Bundles an icon, its tint color, a label and an already formatted value for one session result
 * statistic.
 */
package com.pelvalio.yoyowords.features.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class SessionResultStat(
    val icon: ImageVector,
    val tint: Color,
    val label: String,
    val value: String,
)
