/*
 * Wraps the dictation start methods as a lazy list item that holds its onCapture callback.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Holding onCapture in an object lets the home screen remember one instance per callback and reuse
 * it across recompositions.
 */
internal class DictationHomeMethodItem(private val onCapture: (Boolean) -> Unit) {

    /**
     * Declared on LazyItemScope, so callers invoke it through with(item) inside an item block.
     */
    @Composable
    fun LazyItemScope.Content() {
        // Leaves a fixed 24dp gap above the method section; onCapture passes straight through.
        Spacer(Modifier.height(24.dp))
        MethodSection(onCapture)
    }
}
