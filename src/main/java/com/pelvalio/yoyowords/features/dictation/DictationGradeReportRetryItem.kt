/*
 * Lazy-list item showing a retry card with the message of the failed phase captured when the item
 * was built.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class DictationGradeReportRetryItem(
    private val phase: DictationGradePhase.Failed
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        RetryCard(message = phase.message)
    }
}
