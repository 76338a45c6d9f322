/*
 * Builds one lazy-list row by index: it looks up the entry, reports that the row appeared, and
 * draws WordRow with its selection state and tap callbacks bound to that entry.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.pelvalio.yoyowords.data.models.BookWordEntry

/**
 * 单词列表中每一行的内容：出现时通知 onAppearRow，并渲染 WordRow。
 */
class WordsListItemContent(
    private val items: List<BookWordEntry>,
    private val onAppearRow: (BookWordEntry) -> Unit,
    private val isMulti: Boolean,
    private val selectedIds: Set<String>,
    private val onTapRow: (BookWordEntry) -> Unit,
    private val onTapTag: (BookWordEntry) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val entry = items[index]
        // Because the effect is keyed on entry.id, onAppearRow fires when the row enters
        // composition or its id changes, not on every recomposition.
        LaunchedEffect(entry.id) { onAppearRow(entry) }
        WordRow(
            entry,
            isMulti,
            entry.id in selectedIds,
            { onTapRow(entry) },
            { onTapTag(entry) },
        )
    }
}
