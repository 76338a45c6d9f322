/*
 * Lazy-list item showing the session words section, reading the shared grade state's value at each
 * composition so updates reach it.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class DictationGradeReportSessionWordsItem(
    private val state: State<DictationGradeUiState>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        SessionWordsSection(state = state.value)
    }
}
