/*
 * Shows a row of four equal-width tiles that let the learner rate how well they recalled an item;
 * a tap on a tile passes that tile's fixed MemoryLevel to the shared onSelect callback.
 * ReviewFeedbackButtons sets the order and each tile's label, icon and colours. FeedbackButton
 * draws one tile in the Row's scope so that it can take an equal weight. Only the last tile is
 * solid-filled with white content; the other three are outlined.
 */
package com.pelvalio.yoyowords.features.learning.session.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material.icons.filled.CheckCircle as FilledCheckCircle
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvalio.yoyowords.data.models.MemoryLevel
import com.pelvalio.yoyowords.ui.theme.BrandColors

@Composable
fun ReviewFeedbackButtons(
    onSelect: (MemoryLevel) -> Unit,
    modifier: Modifier = Modifier
) {
    // Tiles appear left to right as Unknown, Glimpsed, Familiar, Solid, and each tap reports only
    // the level of the tile that was tapped.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        FeedbackButton(
            level = MemoryLevel.Unknown,
            label = "不认识",
            icon = Icons.Outlined.Cancel,
            borderColor = Color(0xFFEF4444),
            backgroundColor = Color(0xFFFEE2E2),
            filled = false,
            onSelect = onSelect
        )
        FeedbackButton(
            level = MemoryLevel.Glimpsed,
            label = "模糊",
            icon = Icons.AutoMirrored.Outlined.HelpOutline,
            borderColor = Color(0xFFF59E0B),
            backgroundColor = Color(0xFFFEF3C7),
            filled = false,
            onSelect = onSelect
        )
        FeedbackButton(
            level = MemoryLevel.Familiar,
            label = "认识",
            icon = Icons.Outlined.CheckCircle,
            borderColor = BrandColors.brand,
            backgroundColor = BrandColors.brandSoftBg,
            filled = false,
            onSelect = onSelect
        )
        // This is the only tile with filled = true, so it draws no border and its transparent
        // borderColor never tints content, which is white instead.
        FeedbackButton(
            level = MemoryLevel.Solid,
            label = "熟练",
            icon = Icons.Filled.FilledCheckCircle,
            borderColor = Color.Transparent,
            backgroundColor = Color(0xFF22C55E),
            filled = true,
            onSelect = onSelect
        )
    }
}

/**
 * The function is declared on RowScope so that weight(1f) is available, which means it can only be
 * called inside a Row.
 */
@Composable
private fun RowScope.FeedbackButton(
    level: MemoryLevel,
    label: String,
    icon: ImageVector,
    borderColor: Color,
    backgroundColor: Color,
    filled: Boolean,
    onSelect: (MemoryLevel) -> Unit
) {
    // Outlined tiles reuse the border colour for the icon and text, so the content matches the
    // outline on the pale fill.
    val contentColor = if (filled) Color.White else borderColor
    val shape = RoundedCornerShape(14.dp)
    // clip comes before background and clickable, so the fill and the press ripple stay inside the
    // rounded corners; the border uses the same shape.
    Column(
        modifier = Modifier
            .weight(1f)
            .height(72.dp)
            .clip(shape)
            .background(backgroundColor)
            .then(
                if (filled) Modifier else Modifier.border(1.5.dp, borderColor, shape)
            )
            .clickable { onSelect(level) },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // The label doubles as the contentDescription, so accessibility services announce the same
        // text that is shown under the icon.
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(22.dp),
            tint = contentColor
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = label,
            color = contentColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Black
        )
    }
}
