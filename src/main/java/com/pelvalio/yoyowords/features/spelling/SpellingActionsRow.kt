/*
 * Lays out two equal-width buttons, hint and skip, side by side, and works out whether each is
 * enabled from the hintUsed and revealing flags. ActionButton draws a rounded, bordered box. When
 * disabled, its clickable is switched off so the callback cannot fire, and only the text colour
 * changes to show this.
 */
package com.pelvalio.yoyowords.features.spelling

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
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
 * 操作行：「提示」（每词一次，用过或揭晓中不可点）+「跳过」（揭晓中不可点）。
 */
@Composable
fun SpellingActionsRow(
    hintUsed: Boolean,
    revealing: Boolean,
    onHint: () -> Unit,
    onSkip: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Hint needs both flags false: either hintUsed or revealing being true disables it. After
        // one use it stays off until hintUsed turns false again.
        ActionButton("提示", enabled = !hintUsed && !revealing, onClick = onHint, modifier = Modifier.weight(1f))
        // Skip depends only on revealing, so it stays available after the hint has been used.
        ActionButton("跳过", enabled = !revealing, onClick = onSkip, modifier = Modifier.weight(1f))
    }
}

@Composable
private fun ActionButton(label: String, enabled: Boolean, onClick: () -> Unit, modifier: Modifier) {
    // Clip comes before background and clickable so the fill and the ripple keep the rounded
    // corners. A disabled button is still drawn, with muted text.
    Box(
        modifier = modifier
            .height(44.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(BrandColors.cardBg)
            .border(1.5.dp, BrandColors.lineSoft, RoundedCornerShape(12.dp))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Enabled and disabled buttons share the same background and border, so the muted text
        // colour is the only visible sign of the state.
        Text(
            label,
            color = if (enabled) BrandColors.inkSecondary else BrandColors.inkMuted,
            fontSize = 15.sp,
            fontWeight = FontWeight.Black,
        )
    }
}
