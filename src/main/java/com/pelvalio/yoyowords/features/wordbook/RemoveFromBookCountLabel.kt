/*
 * Renders a bold, error-red label naming how many words will be removed, using the count fixed
 * when the object is built.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 「移除 N 个单词」按钮文字。
 */
internal class RemoveFromBookCountLabel(
    private val count: Int,
) {
    /**
     * The RowScope receiver means this can only be called inside a Row.
     */
    @Composable
    fun RowScope.Content() {
        Text(
            "移除 $count 个单词",
            color = BrandColors.errorRed,
            fontWeight = FontWeight.Bold,
        )
    }
}
