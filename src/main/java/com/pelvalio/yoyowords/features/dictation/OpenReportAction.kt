/*
 * Holds a session row and the open-report callback, passing that row when invoked without
 * arguments.
 */
package com.pelvalio.yoyowords.features.dictation

import com.pelvalio.yoyowords.data.models.DictationSessionRow

internal class OpenReportAction(
    private val onOpenReport: (DictationSessionRow) -> Unit,
    private val row: DictationSessionRow,
) : () -> Unit {
    override fun invoke() {
        onOpenReport(row)
    }
}
