/*
 * Draws the recognized-word row at one index of a lazy list; it is selected while its id is in
 * selectedIds, and a tap calls vm.toggle with that id.
 */
package com.pelvalio.yoyowords.features.photoadd

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.pelvalio.yoyowords.data.models.RecognizedWord

internal class ResultBodyItem(private val items: List<Any?>, private val state: PhotoAddUiState, private val vm: PhotoAddViewModel) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        // Every element of items must be a RecognizedWord, or this cast throws.
        val word: RecognizedWord = items[i] as RecognizedWord
        RecognizedWordRow(
            word = word,
            selected = word.id in state.selectedIds,
            onClick = { vm.toggle(word.id) },
        )
    }
}
