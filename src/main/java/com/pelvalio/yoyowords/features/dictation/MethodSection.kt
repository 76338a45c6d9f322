/*
 * Lays out the two dictation start cards side by side under a heading. Each card passes its own
 * fixed Boolean to onCapture.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvalio.yoyowords.ui.theme.BrandColors
import com.pelvalio.yoyowords.ui.theme.Spacing

/**
 * 开始听写的两种方式：拍照识别单词（onCapture(true)）或从相册选图（onCapture(false)）。
 */
@Composable
internal fun MethodSection(onCapture: (Boolean) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        Text("AI 智能听写", color = BrandColors.inkPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // Both cards take weight 1f, so they split the row width equally whatever their text
        // length.
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.md)) {
            MethodCard("拍照听写", "拍下单词表，AI 识别后开始听写", Modifier.weight(1f)) { onCapture(true) }
            MethodCard("相册导入", "从相册选择单词表图片", Modifier.weight(1f)) { onCapture(false) }
        }
    }
}

/**
 * Clip comes before background and clickable, so the soft fill and the ripple follow the 16dp
 * corners. Padding comes last, so the whole padded card is tappable.
 */
@Composable
private fun MethodCard(title: String, description: String, modifier: Modifier, onClick: () -> Unit) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(BrandColors.brandSoftBg)
            .clickable(onClick = onClick)
            .padding(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        Text(title, color = BrandColors.brandDeep, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text(description, color = BrandColors.inkSecondary, fontSize = 12.sp)
    }
}
