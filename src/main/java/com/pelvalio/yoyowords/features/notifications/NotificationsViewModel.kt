/*
 * Holds the notifications screen state in a StateFlow that starts Idle. load sets Loading at once,
 * then fetches from the repository in viewModelScope and ends in Empty, Loaded or Failed. dismiss
 * filters only the local Loaded list, and retry reloads everything whatever id it is given.
 */
package com.pelvalio.yoyowords.features.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelvalio.yoyowords.data.network.ApiException
import com.pelvalio.yoyowords.data.repositories.NotificationsRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NotificationsViewModel(
    private val repository: NotificationsRepository,
) : ViewModel() {
    private val _state = MutableStateFlow<NotificationsUiState>(NotificationsUiState.Idle)
    val state: StateFlow<NotificationsUiState> = _state.asStateFlow()

    fun load() {
        _state.value = NotificationsUiState.Loading
        viewModelScope.launch {
            try {
                val items = repository.fetchActive()
                _state.value = if (items.isEmpty()) {
                    NotificationsUiState.Empty
                } else {
                    NotificationsUiState.Loaded(items)
                }
            } catch (error: ApiException) {
                // ApiException is caught before the general Exception, so its message is used as
                // is; other errors fall back to a fixed text when their message is null.
                _state.value = NotificationsUiState.Failed(error.message)
            } catch (error: Exception) {
                _state.value = NotificationsUiState.Failed(error.message ?: "加载失败，请稍后重试")
            }
        }
    }

    /** Removes the item from the list client-side, without a server call. */
    fun dismiss(notificationId: String) {
        // Outside Loaded, for example while Loading, this does nothing. An unknown id yields an
        // equal Loaded value, which StateFlow does not emit again.
        val current = _state.value as? NotificationsUiState.Loaded ?: return
        val next = current.items.filterNot { it.id == notificationId }
        // Removing the last item switches to Empty, as load does for an empty fetch, so this view
        // model never holds Loaded with an empty list.
        _state.value = if (next.isEmpty()) {
            NotificationsUiState.Empty
        } else {
            NotificationsUiState.Loaded(next)
        }
    }

    fun retry(notificationId: String) {
        load()
    }
}
