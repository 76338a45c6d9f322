/*
 * Renders one recent dictation row by index. It turns the shared callbacks into per-row actions
 * and passes the shared open-row state on to SwipeableSessionRow.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.pelvalio.yoyowords.data.models.DictationSessionRow

/**
 * The list and the MutableState are shared by every row drawn from this object. All rows therefore
 * read and write the same open-row id.
 */
internal class DictationHomeSessionRowItem(
    private val items: List<DictationSessionRow>,
    private val onOpenReport: (DictationSessionRow) -> Unit,
    private val onGrade: (DictationSessionRow) -> Unit,
    private val onRequestDelete: (DictationSessionRow) -> Unit,
    private val openSwipeRowId: MutableState<String?>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // index must lie within items. The screen only passes indices from items(rows.size), built
        // over the same list this object holds.
        val row = items[index]
        // Reading the state here means every row recomposes when the open row changes.
        val openRowId = openSwipeRowId.value
        // The setter is created once for this call site; the row actions are rebuilt whenever the
        // row or its callback changes.
        SwipeableSessionRow(
            row,
            openRowId,
            remember { OpenSwipeRowIdSetter(openSwipeRowId) },
            remember(onOpenReport, row) { OpenReportAction(onOpenReport, row) },
            remember(onGrade, row) { OnGradeAction(onGrade, row) },
            remember(onRequestDelete, row) { RequestDeleteAction(onRequestDelete, row) },
        )
    }
}
