/*
 * Draws a full-width rounded banner with a label, the memory level shown as a chip, an info icon
 * and a reselect link at the far end. It keeps no state: the caller passes in the level, and both
 * taps go only to the onInfoClick and onReselect callbacks.
 */
package com.pelvalio.yoyowords.features.learning.session.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvalio.yoyowords.data.models.MemoryLevel
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 反馈小条:「你的反馈: [level]  ⓘ                重选」。
 * 等级芯片复用 [MemoryLevelChip]。
 *
 * - 信息图标点击触发 [onInfoClick]
 * - 「重选」回到 [onReselect]
 */
@Composable
fun ReviewFeedbackBanner(
    level: MemoryLevel,
    onReselect: () -> Unit,
    modifier: Modifier = Modifier,
    onInfoClick: () -> Unit = {}
) {
    // Clip comes before background so the fill follows the 12 dp rounded corners, and padding
    // comes after background so the inset area is filled too.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(BrandColors.brandSoftBg)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "你的反馈:",
            color = BrandColors.inkSecondary,
            fontSize = 13.sp
        )
        Spacer(Modifier.width(8.dp))
        MemoryLevelChip(level)
        Spacer(Modifier.width(8.dp))
        // Only the 14 dp icon reacts to taps, and with the default no-op onInfoClick it does
        // nothing.
        Icon(
            imageVector = Icons.Outlined.Info,
            contentDescription = "查看记忆算法说明",
            modifier = Modifier
                .size(14.dp)
                .clickable(onClick = onInfoClick),
            tint = BrandColors.inkMuted
        )
        // The weighted spacer takes all width left in the full-width row, pinning the reselect
        // text to the right edge whatever the chip's width.
        Spacer(Modifier.weight(1f))
        Text(
            text = "重选",
            modifier = Modifier.clickable(onClick = onReselect),
            color = BrandColors.brand,
            fontSize = 13.sp,
            fontWeight = FontWeight.Black
        )
    }
}
