/*
 * Draws the header of a learning session: a one-line title centered in a 36dp strip, with a back
 * control and an optional trailing element laid over that strip, then a 4dp progress bar below.
 * StudyTopBar places the private pieces. BackButton forwards taps to onClose, TrailingView picks
 * its content from the StudyTopBarTrailing value, and ProgressBar turns progress into a fill
 * fraction. Nothing is remembered between calls, so each recomposition redraws from the arguments
 * alone.
 */
package com.pelvalio.yoyowords.features.learning.session.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.outlined.WbSunny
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
 * Shared top bar for the learning sessions. Back button · centered title · trailing slot,
 * plus a thin progress bar beneath.
 */
@Composable
fun StudyTopBar(
    title: String,
    progress: Double,
    onClose: () -> Unit,
    trailing: StudyTopBarTrailing,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
) {
    Column(modifier = modifier.fillMaxWidth().padding(bottom = 8.dp)) {
        // Centered title, with the back button and trailing slot laid over it
        Box(
            modifier = Modifier.fillMaxWidth().height(36.dp).padding(horizontal = 12.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The title is the Box's first child, so the Row is drawn over it. It is centered on
            // the full strip width, not on the gap between the back button and the trailing
            // element, because nothing reserves space for them.
            Text(
                text = title,
                fontSize = 16.sp,
                fontWeight = FontWeight.Black,
                color = BrandColors.inkPrimary,
                maxLines = 1,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BackButton(subtitle = subtitle, onClick = onClose)
                // The weighted spacer takes all leftover width and pushes the trailing element to
                // the right edge. TrailingView is declared on RowScope, so it can only be called
                // inside a Row like this one.
                Spacer(Modifier.weight(1f))
                TrailingView(trailing)
            }
        }
        Spacer(Modifier.height(10.dp))
        ProgressBar(progress = progress, modifier = Modifier.padding(horizontal = 12.dp))
    }
}

@Composable
private fun BackButton(subtitle: String?, onClick: () -> Unit) {
    Row(
        modifier =
            Modifier
                .height(36.dp)
                .clip(RoundedCornerShape(8.dp))
                .clickable(onClick = onClick)
                .padding(end = if (subtitle == null) 0.dp else 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Filled.ChevronLeft,
            contentDescription = "返回",
            modifier = Modifier.size(18.dp),
            tint = BrandColors.inkPrimary,
        )
        if (subtitle != null) {
            Text(
                text = subtitle,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                color = BrandColors.inkSecondary,
                maxLines = 1,
            )
        }
    }
}

@Composable
private fun RowScope.TrailingView(trailing: StudyTopBarTrailing) {
    // With None, nothing is drawn and the spacer still fills the row. Timer hands its secondsLeft
    // and dimmed values to CountdownTimer, and the sun icon is decorative, with no content
    // description.
    when (trailing) {
        StudyTopBarTrailing.None -> Unit
        is StudyTopBarTrailing.Timer -> CountdownTimer(trailing.secondsLeft, muted = trailing.dimmed)
        StudyTopBarTrailing.SunIcon ->
            Icon(
                imageVector = Icons.Outlined.WbSunny,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = BrandColors.inkSecondary,
            )
    }
}

@Composable
private fun ProgressBar(progress: Double, modifier: Modifier = Modifier) {
    // Out-of-range input is clamped. For example, 1.3 becomes 1.0 and fills the whole track, -0.2
    // becomes 0.0 and leaves it empty, and 0.25 fills a quarter.
    val value = progress.coerceIn(0.0, 1.0).toFloat()
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .height(4.dp)
                .clip(RoundedCornerShape(50))
                .background(BrandColors.lineSoft),
    ) {
        // Box's default top-start alignment anchors the fill at the left edge of the track. The
        // matching height and pill shape make the fill's ends line up with the track's.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth(value)
                    .height(4.dp)
                    .clip(RoundedCornerShape(50))
                    .background(BrandColors.brand),
        )
    }
}
