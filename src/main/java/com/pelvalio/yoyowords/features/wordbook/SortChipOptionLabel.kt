/*
 * Draws one sort option's label, styled by whether it equals the current sort.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.pelvalio.yoyowords.data.models.WordListSort
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 排序选项文字：当前选中的排序加勾、品牌色并加粗。
 */
internal class SortChipOptionLabel(
    private val option: WordListSort,
    private val sort: WordListSort,
) {
    @Composable
    fun Content() {
        // One equality test drives all three properties: a match adds a "✓ " prefix, brand colour
        // and bold; otherwise the plain label is drawn in ink-primary at normal weight.
        Text(
            text = (if (option == sort) "✓ " else "") + option.label,
            color = if (option == sort) BrandColors.brand else BrandColors.inkPrimary,
            fontWeight = if (option == sort) FontWeight.Bold else FontWeight.Normal,
        )
    }
}
