package com.pelvalio.yoyowords.features.dictation

import androidx.compose.runtime.MutableState

private suspend fun refreshDictationHome(
    model: DictationHomeViewModel,
    isRefreshing: MutableState<Boolean>,
) {
    try {
        model.refresh()
    } finally {
        isRefreshing.value = false
    }
}
