/*
 * A fixed dp spacing scale, doubling from 4 to 8 and then rising to 32, read as Spacing.xs through
 * Spacing.xxl.
 */
package com.pelvalio.yoyowords.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 间距尺度（dp）。
 */
object Spacing {
    val xs: Dp = 4.dp
    val sm: Dp = 8.dp
    val md: Dp = 12.dp
    val lg: Dp = 16.dp
    val xl: Dp = 24.dp
    val xxl: Dp = 32.dp
}
