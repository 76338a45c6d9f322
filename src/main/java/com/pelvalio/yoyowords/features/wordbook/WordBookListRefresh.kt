/*
 * Runs the view model's refresh, then clears the refreshing flag even if refresh throws or is
 * cancelled.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.compose.runtime.MutableState

internal suspend fun refreshWordBookList(
    model: WordBookListViewModel,
    isRefreshing: MutableState<Boolean>,
) {
  try {
    model.refresh()
  } finally {
    isRefreshing.value = false
  }
}
