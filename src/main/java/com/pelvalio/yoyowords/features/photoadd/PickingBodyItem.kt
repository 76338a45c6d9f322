/*
 * Draws the book row at one index of a lazy list; it is selected when its id equals the state's
 * selectedBookId, and a tap calls vm.pickBook with that id.
 */
package com.pelvalio.yoyowords.features.photoadd

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.pelvalio.yoyowords.data.models.WordBookListItem

internal class PickingBodyItem(private val items: List<Any?>, private val state: PhotoAddUiState, private val vm: PhotoAddViewModel) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        // Every element of items must be a WordBookListItem, or this cast throws.
        val book: WordBookListItem = items[i] as WordBookListItem
        BookPickerRow(
            book = book,
            selected = state.selectedBookId == book.id,
            onClick = { vm.pickBook(book.id) },
        )
    }
}
