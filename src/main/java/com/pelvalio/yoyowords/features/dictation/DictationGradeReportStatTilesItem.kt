/*
 * Lazy-list item showing the stat tiles from the shared grade state, whose value is read at each
 * composition.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class DictationGradeReportStatTilesItem(
    private val state: State<DictationGradeUiState>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        StatTiles(state = state.value)
    }
}
