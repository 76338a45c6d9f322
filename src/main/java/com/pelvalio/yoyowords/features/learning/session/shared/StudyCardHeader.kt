/*
 * Draws the top row of a study card, with an optional pill-shaped level label on the left and a
 * trailing indicator held at the right edge. StudyCardHeader lays out the row and passes the
 * trailing value to TrailingView, which picks what to draw for each StudyCardTrailing case.
 */
package com.pelvalio.yoyowords.features.learning.session.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 学习卡片顶部行:左侧 level 徽标(可选) + 右侧 trailing(收藏星 / 记忆等级)。
 * trailing 为 sealed [StudyCardTrailing]:收藏 → 实心/空心星;记忆等级 → [MemoryLevelChip]。
 */
@Composable
fun StudyCardHeader(
    levelLabel: String?,
    trailing: StudyCardTrailing,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null levelLabel skips the pill entirely, and the spacer below still pushes the
        // trailing view to the right.
        levelLabel?.let {
            Text(
                text = it,
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(BrandColors.brandSoftBg)
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                color = BrandColors.brand,
                fontSize = 12.sp,
                fontWeight = FontWeight.Black,
            )
        }
        // The weighted spacer takes all leftover width, so the trailing view stays right-aligned
        // whether or not a label is shown.
        Spacer(Modifier.weight(1f))
        TrailingView(trailing)
    }
}

@Composable
private fun TrailingView(trailing: StudyCardTrailing) {
    // Two cases draw nothing: None, and a memory-level trailing whose level is null.
    when (trailing) {
        StudyCardTrailing.None -> Unit
        is StudyCardTrailing.Star -> {
            // isOn drives the icon, content description and tint together: true gives a filled
            // yellow star described as "已收藏", and false gives a muted outlined star.
            val icon = if (trailing.isOn) Icons.Filled.Star else Icons.Outlined.StarBorder
            val cd = if (trailing.isOn) "已收藏" else "收藏"
            val tint = if (trailing.isOn) BrandColors.accentYellow else BrandColors.inkMuted
            Icon(imageVector = icon, contentDescription = cd, modifier = Modifier.size(22.dp), tint = tint)
        }
        is StudyCardTrailing.MemoryLevelTrailing -> trailing.level?.let { MemoryLevelChip(it) }
    }
}
