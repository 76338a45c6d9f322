/*
 * Binds a session row to onRequestDelete so a no-argument invocation forwards that row to it.
 */
package com.pelvalio.yoyowords.features.dictation

import com.pelvalio.yoyowords.data.models.DictationSessionRow

internal class RequestDeleteAction(
    private val onRequestDelete: (DictationSessionRow) -> Unit,
    private val row: DictationSessionRow,
) : () -> Unit {
    override fun invoke() {
        onRequestDelete(row)
    }
}
