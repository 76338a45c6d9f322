/*
 * Binds a session row to the grade callback so it can run with no arguments.
 */
package com.pelvalio.yoyowords.features.dictation

import com.pelvalio.yoyowords.data.models.DictationSessionRow

internal class OnGradeAction(
    private val onGrade: (DictationSessionRow) -> Unit,
    private val row: DictationSessionRow,
) : () -> Unit {
    override fun invoke() {
        onGrade(row)
    }
}
