/*
 * Lazy-list item drawing the header card from a session row fixed at construction plus the grade
 * state, whose value is read anew on each composition.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.pelvalio.yoyowords.data.models.DictationSessionRow

internal class DictationGradeReportHeaderItem(
    private val row: DictationSessionRow,
    private val state: State<DictationGradeUiState>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        HeaderCard(row = row, state = state.value)
    }
}
