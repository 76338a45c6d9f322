/*
 * Adds blank space after the last word in the list, with its height set by the selection mode.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 列表末尾的留白项。
 */
internal class WordsListSpacer(
    private val isMulti: Boolean,
) {
    /**
     * This must be emitted as a LazyList item, since Content is an extension on LazyItemScope.
     */
    @Composable
    fun LazyItemScope.Content() {
        // 多选模式下末尾留白更多
        Spacer(
            Modifier.height(
                if (isMulti) 130.dp else 24.dp
            )
        )
    }
}
