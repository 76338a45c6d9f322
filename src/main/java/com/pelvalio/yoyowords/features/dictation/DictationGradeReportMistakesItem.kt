/*
 * Lazy-list item showing the mistakes section; reading the shared state's value at composition
 * makes it follow grade updates.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class DictationGradeReportMistakesItem(
    private val state: State<DictationGradeUiState>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        MistakesSection(state = state.value)
    }
}
