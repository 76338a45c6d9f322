/*
 * Lazy-list item showing the AI analysis card; it reads the shared state's value at composition,
 * so later updates recompose it.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class DictationGradeReportAiAnalysisItem(
    private val state: State<DictationGradeUiState>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        AiAnalysisCard(state = state.value)
    }
}
