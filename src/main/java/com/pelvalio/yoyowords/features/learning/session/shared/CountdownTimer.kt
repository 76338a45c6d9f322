/*
 * Renders a countdown as a timer icon followed by the remaining time as minutes and zero-padded
 * seconds. A single color is chosen from the muted flag and the seconds left, and it tints both
 * the icon and the text so they always match. Muted also fades the whole row.
 */
package com.pelvalio.yoyowords.features.learning.session.shared

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 倒计时胶囊：Timer 图标 + m:ss（等宽黑体）。≤5s 变红警示。
 * [muted] true 时降透明度。
 */
@Composable
fun CountdownTimer(
    secondsLeft: Int,
    modifier: Modifier = Modifier,
    muted: Boolean = false,
) {
    // Muted is checked first, so a muted timer stays secondary-colored even at 5 seconds or fewer.
    val textColor =
        when {
            muted -> BrandColors.inkSecondary
            secondsLeft <= LOW_TIME_THRESHOLD -> Color(0xFFEF4444)
            else -> BrandColors.inkPrimary
        }
    Row(
        modifier = modifier.alpha(if (muted) 0.4f else 1f),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Outlined.Timer,
            contentDescription = null,
            modifier = Modifier.size(13.dp),
            tint = textColor,
        )
        Text(
            text = formatTime(secondsLeft),
            color = textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Black,
            fontFamily = FontFamily.Monospace,
        )
    }
}

private fun formatTime(secondsLeft: Int): String {
    // Negative input is clamped to zero, so the text never shows a minus sign.
    val safe = maxOf(0, secondsLeft)
    val m = safe / 60
    val s = safe % 60
    // For example, 125 seconds gives 2:05. Minutes are not capped, so 3600 gives 60:00.
    return "%d:%02d".format(m, s)
}

private const val LOW_TIME_THRESHOLD = 5
