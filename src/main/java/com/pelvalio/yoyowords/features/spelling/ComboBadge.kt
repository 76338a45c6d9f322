/*
 * Draws a rounded amber pill with a small orange flame icon followed by the text 「连击 ×N」 built
 * from [combo]. The value is printed exactly as passed, so zero or a negative count would appear
 * as is, and the caller decides whether the badge shows at all.
 */
package com.pelvalio.yoyowords.features.spelling

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalFireDepartment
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
 * 连击徽标：火焰图标 +「连击 ×N」胶囊。是否显示由调用方决定。
 */
@Composable
fun ComboBadge(combo: Int, modifier: Modifier = Modifier) {
    // Clip comes before background so the fill follows the pill shape.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .background(BrandColors.warnAmberSoft)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description, so accessibility services read only the text that
        // follows it.
        Icon(
            imageVector = Icons.Filled.LocalFireDepartment,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = BrandColors.accentOrange,
        )
        // For example, combo = 5 renders 「连击 ×5」. RoundedCornerShape(50) in the row is a
        // percentage, so the pill's ends stay fully round whatever the text width.
        Text("连击 ×$combo", color = BrandColors.accentOrange, fontSize = 13.sp, fontWeight = FontWeight.Black)
    }
}
