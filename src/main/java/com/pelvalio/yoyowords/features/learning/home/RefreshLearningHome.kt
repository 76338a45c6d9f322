/*
 * Sets the refreshing flag, suspends until the view model's refresh returns, then clears the flag.
 */
package com.pelvalio.yoyowords.features.learning.home

import androidx.compose.runtime.MutableState

internal suspend fun refreshLearningHome(
    vm: LearningHomeViewModel,
    isRefreshing: MutableState<Boolean>,
) {
    isRefreshing.value = true
    vm.refresh()
    isRefreshing.value = false
}
