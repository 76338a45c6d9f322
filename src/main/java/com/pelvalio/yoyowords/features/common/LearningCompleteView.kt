/*
 * Renders a full-screen completion screen with a back control in the top bar, a centred emoji,
 * title and subtitle, and a wide button at the bottom. The back control and the bottom button both
 * call the same onClose, so the caller handles one exit no matter which is tapped. The view holds
 * no state, and every shown value comes from its parameters.
 */
package com.pelvalio.yoyowords.features.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 完成页 —— 一句表扬 + 单个返回按钮。
 *
 * 顶栏返回键 + 中央大 emoji + 主标题 + 副标题 + 底部按钮，
 * 颜色都取自 BrandColors。
 */
@Composable
fun LearningCompleteView(
    title: String,
    subtitle: String,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    emoji: String = "🎉",
    buttonLabel: String = "返回",
    /** 顶栏返回键旁的小提示；null 时只显示图标。 */
    hint: String? = null,
) {
    // The caller's modifier comes first in the chain, so fillMaxSize and the surface background
    // always apply after anything the caller adds.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(BrandColors.surfaceBg),
    ) {
        // 顶栏：只有返回键。
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // clip runs before clickable, so the ripple stays inside the 8dp rounded shape. The
            // end padding is added after clickable, so it falls inside the tap area, and it only
            // appears when a hint gives the row trailing text.
            Row(
                modifier = Modifier
                    .height(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = onClose)
                    .padding(end = if (hint == null) 0.dp else 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The content description gives screen readers a label even when no hint is shown.
                Icon(
                    imageVector = Icons.Filled.ChevronLeft,
                    contentDescription = "返回",
                    modifier = Modifier.size(18.dp),
                    tint = BrandColors.inkPrimary,
                )
                if (hint != null) {
                    // maxLines = 1 keeps the top bar one line tall, so a long hint is cut off
                    // instead of wrapping.
                    Text(
                        text = hint,
                        color = BrandColors.inkSecondary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                }
            }
        }

        // This spacer and the one below have equal weight, so they split the leftover height
        // evenly and centre the middle block between the top bar and the button.
        Spacer(Modifier.weight(1f))

        // The 32dp side padding limits how wide the text can get, and spacedBy puts 16dp between
        // the three items.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The emoji is drawn as plain text, so any string the caller passes is shown at 64sp.
            Text(text = emoji, fontSize = 64.sp)
            Text(
                text = title,
                color = BrandColors.inkPrimary,
                fontSize = 28.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
            )
            Text(
                text = subtitle,
                color = BrandColors.inkSecondary,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
            )
        }

        Spacer(Modifier.weight(1f))

        // Padding comes before clip, background and clickable, so the 24dp margins stay outside
        // the coloured, rounded 52dp button and its tap area.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 24.dp)
                .height(52.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(BrandColors.brand)
                .clickable(onClick = onClose),
            contentAlignment = Alignment.Center,
        ) {
            // White text sits on the brand-coloured fill.
            Text(
                text = buttonLabel,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Black,
            )
        }
    }
}
