/*
 * Builds an on-screen letter keyboard from the three key rows of LetterKeyboardRows, with a
 * backspace key appended to the last row. Each key is a weighted Box whose tap goes to onTapLetter
 * with that key's character, or to onBackspace. The enabled flag is handed to every key's
 * clickable. When it is false, no tap reaches either callback, yet the keys are still drawn with
 * the same look.
 */
package com.pelvalio.yoyowords.features.spelling

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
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
 * 字母软键盘：[LetterKeyboardRows] 的三行字母，第三行末尾为退格键。
 * [enabled] 为 false 时按键不响应。
 */
@Composable
fun LetterKeyboard(
    enabled: Boolean,
    onTapLetter: (Char) -> Unit,
    onBackspace: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(BrandColors.lineSofter)
            .padding(horizontal = 4.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The rows are laid out top to bottom in this list order, separated by 8dp.
        listOf(LetterKeyboardRows.row1, LetterKeyboardRows.row2, LetterKeyboardRows.row3).forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Each letter key's lambda captures its own character c, so a tap reports exactly
                // the letter shown on that key.
                row.forEach { c ->
                    Key(enabled, onClick = { onTapLetter(c) }) {
                        Text(c.toString(), color = BrandColors.inkPrimary, fontSize = 18.sp, fontWeight = FontWeight.Black)
                    }
                }
                // Only the last row carries the backspace key.
                if (row === LetterKeyboardRows.row3) {
                    // This key is added only for the row that is the very same object as row3,
                    // because the check is a reference comparison. A different list holding the
                    // same letters would not get it.
                    Key(enabled, onClick = onBackspace) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.Backspace,
                            contentDescription = "删除",
                            modifier = Modifier.size(18.dp),
                            tint = BrandColors.inkSecondary,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Every key in a row gets the same weight, so the backspace key takes an equal share of the last
 * row, and rows with fewer keys get wider keys.
 */
@Composable
private fun RowScope.Key(enabled: Boolean, onClick: () -> Unit, content: @Composable () -> Unit) {
    // weight(1f) splits each row evenly among its keys.
    Box(
        modifier = Modifier
            .weight(1f)
            .height(44.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(BrandColors.cardBg)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The content is centred inside the 44dp-high key. The clip and background are applied
        // before clickable, so the ripple keeps the 6dp corners.
        content()
    }
}
