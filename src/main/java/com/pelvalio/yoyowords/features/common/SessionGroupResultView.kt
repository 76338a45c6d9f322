/*
 * Draws the result screen shown after one group of a grouped session. A back button sits at the
 * top, a centred block holds progress, title, optional error, stat card and meta notes, and two
 * full-width buttons sit at the bottom. errorMessage picks the primary label, and hasNextGroup
 * picks which callback the secondary button calls. ResultButton draws both buttons, filled for the
 * primary and outlined for the secondary. The view keeps no state of its own, so every change
 * comes from the caller passing new arguments.
 */
package com.pelvalio.yoyowords.features.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.material3.TextButton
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
 * 分组会话的结算页 —— 顶栏返回 + 组进度 + 标题 + 错误信息 + 统计行 + 附注 + 底部两个按钮。
 *
 * 主按钮调 [onPrimaryAction]（有错误时为「重试」，否则「再练一次」）。
 * 还有下一组时副按钮为「下一组」并调 [onSecondaryAction]；否则副按钮显示 [secondaryActionLabel]
 * 并结束会话（[onCloseSession]）。顶栏返回键同样调 [onCloseSession]。
 */
@Composable
internal fun SessionGroupResultView(
    title: String,
    hasNextGroup: Boolean,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    onCloseSession: () -> Unit,
    statRows: List<SessionResultStat>,
    meta: List<SessionResultMeta>,
    closeButtonLabel: String,
    secondaryActionLabel: String,
    groupProgressText: String?,
    errorMessage: String?,
    modifier: Modifier = Modifier,
) {
    // The outer column fills the screen so that the two weighted spacers can split whatever height
    // the content leaves over.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(BrandColors.surfaceBg),
    ) {
        // 顶栏：返回键 + 关闭文案。
        TextButton(onClick = onCloseSession, modifier = Modifier.padding(horizontal = 4.dp)) {
            Icon(Icons.Filled.ChevronLeft, contentDescription = "返回", modifier = Modifier.size(18.dp), tint = BrandColors.inkPrimary)
            // maxLines = 1 stops a long close label from wrapping and making the top bar taller.
            Text(closeButtonLabel, color = BrandColors.inkSecondary, fontSize = 13.sp, maxLines = 1)
        }

        // Equal weights above and below keep the result block centred, as in LearningCompleteView.
        Spacer(Modifier.weight(1f))

        // spacedBy only puts gaps between children that are actually drawn. A null progress text,
        // a null error or an empty stat list takes no slot, so the gaps never double.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            groupProgressText?.let { Text(it, color = BrandColors.inkMuted, fontSize = 13.sp) }
            Text(
                text = title,
                color = BrandColors.inkPrimary,
                fontSize = 28.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
            )
            // A non-null errorMessage also switches the primary button below to "重试". The same
            // text therefore decides both this line and that label.
            errorMessage?.let {
                Text(it, color = BrandColors.inkSecondary, fontSize = 15.sp, textAlign = TextAlign.Center)
            }
            // An empty stat list skips the card entirely, so no empty rounded box is drawn.
            if (statRows.isNotEmpty()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(BrandColors.cardBg)
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                ) {
                    // One row per stat, in list order. The label takes weight 1f, which pushes the
                    // value to the right edge. The icon is decorative and has a null content
                    // description.
                    statRows.forEach { stat ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(stat.icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = stat.tint)
                            Text(
                                stat.label,
                                color = BrandColors.inkSecondary,
                                fontSize = 15.sp,
                                modifier = Modifier.padding(start = 8.dp).weight(1f),
                            )
                            Text(stat.value, color = BrandColors.inkPrimary, fontSize = 17.sp, fontWeight = FontWeight.Black)
                        }
                    }
                }
            }
            // Meta notes sit outside the card, one row each, in list order. An empty list draws
            // nothing.
            meta.forEach { m ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(m.icon, contentDescription = null, modifier = Modifier.size(14.dp), tint = m.tint)
                    Text(m.text, color = BrandColors.inkSecondary, fontSize = 13.sp, modifier = Modifier.padding(start = 4.dp))
                }
            }
        }

        Spacer(Modifier.weight(1f))

        // The two padding calls stack, leaving 24dp on the left, right and bottom, and none at the
        // top.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The primary button calls onPrimaryAction either way; only the label changes. For
            // example, errorMessage = "超时" shows "重试", and null shows "再练一次".
            ResultButton(
                label = if (errorMessage != null) "重试" else "再练一次",
                filled = true,
                onClick = onPrimaryAction,
            )
            if (hasNextGroup) {
                ResultButton(label = "下一组", filled = false, onClick = onSecondaryAction)
            } else {
                // closeButtonLabel and secondaryActionLabel are separate parameters. The top and
                // bottom close controls can therefore read differently while both call
                // onCloseSession.
                ResultButton(label = secondaryActionLabel, filled = false, onClick = onCloseSession)
            }
        }
    }
}

/**
 * Draws one full-width button 52dp high. Filled uses the brand colour with white text. Unfilled
 * uses the card colour with a 1.5dp brand border and brand text.
 */
@Composable
private fun ResultButton(label: String, filled: Boolean, onClick: () -> Unit) {
    // Clip comes before background and clickable so the fill and the ripple keep the 14dp corners.
    val shape = RoundedCornerShape(14.dp)
    // The border gets the same shape as the clip, so its edge follows the rounded corners. It is
    // only added when the button is unfilled.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .clip(shape)
            .background(if (filled) BrandColors.brand else BrandColors.cardBg)
            .then(if (filled) Modifier else Modifier.border(1.5.dp, BrandColors.brand, shape))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = if (filled) Color.White else BrandColors.brand,
            fontSize = 16.sp,
            fontWeight = FontWeight.Black,
        )
    }
}
