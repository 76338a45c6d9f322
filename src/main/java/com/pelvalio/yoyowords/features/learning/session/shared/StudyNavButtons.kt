/*
 * Draws a full-width pair of equal-width buttons for stepping back and forward through study
 * cards. The back button is a bordered card-coloured pill. Its icon and label switch to muted ink
 * when it is disabled. The forward button is a filled brand-coloured pill that turns muted grey
 * when disabled, and its content stays white. Each enabled flag both blocks clicks and picks the
 * colours, so one value from the caller controls both.
 */
package com.pelvalio.yoyowords.features.learning.session.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * Both callbacks default to no-ops, so the buttons can be shown with only the enabled flags. When
 * a flag is false, clicks are ignored even if a callback is given.
 */
@Composable
fun StudyNavButtons(
    prevEnabled: Boolean,
    nextEnabled: Boolean,
    onPrev: () -> Unit = {},
    onNext: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Both inner rows use weight(1f), so they share equally the width left after the 12dp gap.
        // Clip comes before background and clickable so the fill and the press ripple stay inside
        // the 14dp rounded corners.
        Row(
            modifier = Modifier
                .weight(1f)
                .height(52.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(BrandColors.cardBg)
                .border(1.5.dp, BrandColors.lineSoft, RoundedCornerShape(14.dp))
                .clickable(enabled = prevEnabled) { onPrev() },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The description is null because the label next to the icon already names the action.
            Icon(
                Icons.Filled.ChevronLeft,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = if (prevEnabled) BrandColors.inkSecondary else BrandColors.inkMuted,
            )
            Spacer(Modifier.width(6.dp))
            Text(
                "上一个",
                color = if (prevEnabled) BrandColors.inkSecondary else BrandColors.inkMuted,
                fontSize = 16.sp,
                fontWeight = FontWeight.Black,
            )
        }
        // This button has no border, so only the background colour shows that it is disabled. Its
        // text and icon stay white in both states.
        Row(
            modifier = Modifier
                .weight(1f)
                .height(52.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(if (nextEnabled) BrandColors.brand else BrandColors.inkMuted)
                .clickable(enabled = nextEnabled) { onNext() },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "下一个",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Black,
            )
            Spacer(Modifier.width(6.dp))
            Icon(
                Icons.Filled.ChevronRight,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = Color.White,
            )
        }
    }
}
