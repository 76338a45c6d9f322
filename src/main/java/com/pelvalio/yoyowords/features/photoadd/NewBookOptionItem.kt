/*
 * Renders the new-book row as a lazy-list item; it is selected when the state's isNewBookOption is
 * true, and a tap calls vm.pickNewBookOption.
 */
package com.pelvalio.yoyowords.features.photoadd

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class NewBookOptionItem(private val state: PhotoAddUiState, private val vm: PhotoAddViewModel) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) = NewBookRow(
        selected = state.isNewBookOption,
        onClick = { vm.pickNewBookOption() },
    )
}
