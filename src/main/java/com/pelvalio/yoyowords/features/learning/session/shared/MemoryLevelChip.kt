/*
 * Shows a memory level's display name inside a pill-shaped chip, with text and background colors
 * both chosen by level. Both color lookups are `when` expressions with no else branch, so adding a
 * MemoryLevel value stops compilation until each lookup covers it.
 */
package com.pelvalio.yoyowords.features.learning.session.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvalio.yoyowords.data.models.MemoryLevel
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 记忆等级抬头 chip —— 文本 + 档位色胶囊。
 *
 * 仅做展示，radius 为 pill（50%）。
 */
@Composable
fun MemoryLevelChip(
    level: MemoryLevel,
    modifier: Modifier = Modifier,
) {
    // Clip comes before background so the fill is cut to the pill shape. Padding comes last so the
    // spacing sits inside the colored fill rather than outside it.
    Text(
        text = level.displayName,
        modifier =
            modifier
                .clip(RoundedCornerShape(50))
                .background(chipBgColor(level))
                .padding(horizontal = 10.dp, vertical = 5.dp),
        color = chipTextColor(level),
        fontSize = 12.sp,
        fontWeight = FontWeight.Black,
    )
}

private fun chipTextColor(level: MemoryLevel): Color =
    when (level) {
        MemoryLevel.Unknown -> BrandColors.inkSecondary
        MemoryLevel.Glimpsed -> BrandColors.brand
        MemoryLevel.Familiar -> Color(0xFFC78A12)
        MemoryLevel.Solid -> Color(0xFF16A34A)
        MemoryLevel.Mastered -> Color(0xFFB45309)
    }

private fun chipBgColor(level: MemoryLevel): Color =
    when (level) {
        // Unknown gets muted ink at 15% opacity rather than a solid soft tint.
        MemoryLevel.Unknown -> BrandColors.inkMuted.copy(alpha = 0.15f)
        MemoryLevel.Glimpsed -> BrandColors.brandSoftBg
        MemoryLevel.Familiar -> BrandColors.accentYellowSoft
        MemoryLevel.Solid -> BrandColors.accentGreenSoft
        MemoryLevel.Mastered -> Color(0xFFFFE4A3)
    }
