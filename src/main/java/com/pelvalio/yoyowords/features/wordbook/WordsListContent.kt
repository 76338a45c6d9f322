/*
 * Wraps one call to wordsListContent as a LazyListScope receiver lambda. The seven list arguments
 * are fixed at construction, and invoke adds them to whichever scope it is given, passing that
 * scope last.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.compose.foundation.lazy.LazyListScope
import com.pelvalio.yoyowords.data.models.BookWordEntry

class WordsListContent(
    private val entries: List<BookWordEntry>,
    private val isLoadingMore: Boolean,
    private val onAppearRow: (BookWordEntry) -> Unit,
    private val isMulti: Boolean,
    private val selectedIds: Set<String>,
    private val onTapRow: (BookWordEntry) -> Unit,
    private val onTapTag: (BookWordEntry) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // onTapRow and onTapTag share a type, so swapping them here would compile and silently
        // swap row and tag taps.
        wordsListContent(entries, isLoadingMore, onAppearRow, isMulti, selectedIds, onTapRow, onTapTag, scope)
    }
}
