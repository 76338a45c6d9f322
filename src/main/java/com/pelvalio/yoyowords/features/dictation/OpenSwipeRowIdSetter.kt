/*
 * Writes the given row id, or null, into the held Compose mutable state.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.runtime.MutableState

internal class OpenSwipeRowIdSetter(private val state: MutableState<String?>) : (String?) -> Unit {
    override fun invoke(rowId: String?) {
        state.value = rowId
    }
}
