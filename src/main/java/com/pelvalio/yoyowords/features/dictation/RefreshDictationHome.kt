/*
 * Runs the model refresh, then resets isRefreshing to false even if refresh throws.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.runtime.MutableState

internal suspend fun refreshDictationHome(
    model: DictationHomeViewModel,
    isRefreshing: MutableState<Boolean>,
) {
    try {
        model.refresh()
    } finally {
        isRefreshing.value = false
    }
}
