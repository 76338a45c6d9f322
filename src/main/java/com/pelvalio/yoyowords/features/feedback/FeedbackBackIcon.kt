/*
 * Draws the top-bar back arrow as a tinted, tappable icon that passes taps to the caller's
 * callback and keeps no state of its own.
 */
package com.pelvalio.yoyowords.features.feedback

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 顶部栏返回箭头。
 *
 * - `Icons.AutoMirrored.Filled.ArrowBack`：RTL 下自动镜像；
 * - 图标左侧留 8.dp 内边距，尺寸固定为 24.dp，点击时调用 [onBack]。
 */
@Composable
internal fun BackIcon(
    onBack: () -> Unit,
) {
    // Padding comes first in the modifier chain, so size and clickable apply to the inner 24.dp
    // box and the 8.dp start gap does not take taps.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "返回",
        modifier = Modifier
            .padding(start = 8.dp)
            .size(24.dp)
            .clickable(onClick = onBack),
        // 使用 inkPrimary 让返回箭头始终保持主文字色。
        tint = BrandColors.inkPrimary,
    )
}
