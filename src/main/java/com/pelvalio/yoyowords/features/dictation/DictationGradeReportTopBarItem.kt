/*
 * Lazy-list item showing the top bar, whose back action calls the close callback given at
 * construction.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class DictationGradeReportTopBarItem(
    private val attemptClose: () -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        TopBar(onBack = attemptClose)
    }
}
