/*
 * Renders one fixed-size box per character of the answer and wraps onto new lines when the row is
 * too narrow. Each box is styled from the reveal outcome and the typed input. LetterBoxesRow walks
 * the answer by index, asks boxStyle for the box's colours and border, and picks which letter to
 * draw. boxStyle applies a fixed priority, so a reveal always overrides the typing state.
 */
package com.pelvalio.yoyowords.features.spelling

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight

import com.pelvalio.yoyowords.data.models.SpellingOutcome
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 字母格：[answerLetters] 的每个字符一格，已输入的格显示 [input] 的字母。
 * [outcome] 非 null（揭晓中）时各格改显示答案字母：正确为绿色，其余（错 / 跳过 / 超时）为红色。
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LetterBoxesRow(
    answerLetters: String,
    input: String,
    outcome: SpellingOutcome?,
    modifier: Modifier = Modifier,
) {
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Boxes come only from the answer, so input characters beyond the answer length get no box
        // and are never drawn.
        answerLetters.forEachIndexed { i, answer ->
            val typed = input.getOrNull(i)
            // The cursor is the first empty box. For answer "cat" and input "ca", boxes 0 and 1
            // are filled and box 2 gets the cursor style. Once the input is as long as the answer,
            // no box matches.
            val style = boxStyle(outcome, typed != null, i == input.length)
            val shape = RoundedCornerShape(8.dp)
            Box(
                modifier = Modifier
                    .size(width = 34.dp, height = 42.dp)
                    .background(style.bg, shape)
                    .border(style.borderWidth, style.border, shape),
                contentAlignment = Alignment.Center,
            ) {
                // While revealing, the answer letter is shown whatever was typed.
                val letter = if (outcome != null) answer else typed
                // Before a reveal an empty box has no typed character, so it draws no text at all.
                if (letter != null) {
                    Text(letter.toString(), color = style.fg, fontSize = 20.sp, fontWeight = FontWeight.Black)
                }
            }
        }
    }
}

/**
 * Cases are checked in order. Any outcome wins over the typing state, and a filled box wins over
 * the cursor, so only the unfilled box at the cursor gets the thicker 2dp border. Hint-assisted
 * answers share the green style of plain correct ones.
 */
private fun boxStyle(outcome: SpellingOutcome?, filled: Boolean, isCursor: Boolean): BoxStyle = when {
    outcome == SpellingOutcome.CORRECT || outcome == SpellingOutcome.CORRECT_WITH_HINT ->
        BoxStyle(BrandColors.accentGreenSoft, BrandColors.accentGreen, 1.5.dp, BrandColors.accentGreen)
    outcome != null -> BoxStyle(BrandColors.errorRedSoft, BrandColors.errorRed, 1.5.dp, BrandColors.errorRed)
    filled -> BoxStyle(BrandColors.cardBg, BrandColors.brand, 1.5.dp, BrandColors.inkPrimary)
    isCursor -> BoxStyle(BrandColors.cardBg, BrandColors.brand, 2.dp, BrandColors.inkPrimary)
    else -> BoxStyle(BrandColors.cardBg, BrandColors.lineSoft, 1.dp, BrandColors.inkPrimary)
}
