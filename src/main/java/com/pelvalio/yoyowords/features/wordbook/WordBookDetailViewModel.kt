/*
 * Holds the detail screen's state for one word book and exposes it as read-only flows, with a
 * separate busy flag for mutations. load and refresh both fetch through the repository, but only
 * load shows Loading and Failed. togglePause works only on a loaded, unfinished book and then
 * calls load so the screen shows the saved status.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelvalio.yoyowords.data.models.WordBookDetail
import com.pelvalio.yoyowords.data.models.WordBookStatus
import com.pelvalio.yoyowords.data.repositories.WordBookRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WordBookDetailViewModel(
    val bookId: String,
    private val repository: WordBookRepository
) : ViewModel() {

    private val _state = MutableStateFlow<WordBookDetailUiState>(WordBookDetailUiState.Idle)
    val state: StateFlow<WordBookDetailUiState> = _state.asStateFlow()

    private val _isMutating = MutableStateFlow(false)
    val isMutating: StateFlow<Boolean> = _isMutating.asStateFlow()

    fun load() {
        _state.value = WordBookDetailUiState.Loading
        viewModelScope.launch {
            try {
                val detail = repository.fetchDetail(bookId)
                _state.value = WordBookDetailUiState.Loaded(detail)
            } catch (e: Exception) {
                // An exception with a null message falls back to a fixed error text.
                _state.value = WordBookDetailUiState.Failed(e.message ?: "加载失败")
            }
        }
    }

    /**
     * No Loading state is set, so the current content stays visible while the fetch runs.
     */
    fun refresh() {
        viewModelScope.launch {
            try {
                val detail = repository.fetchDetail(bookId)
                _state.value = WordBookDetailUiState.Loaded(detail)
            } catch (_: Exception) {
                // Silent refresh failure — keep showing last loaded state.
            }
        }
    }

    /**
     * Lets a caller that already holds a newer detail replace the state without fetching again.
     */
    fun applyUpdated(detail: WordBookDetail) {
        _state.value = WordBookDetailUiState.Loaded(detail)
    }

    /**
     * onDeleted runs only if repository.delete returns without throwing; errors are swallowed, and
     * finally clears the busy flag either way.
     */
    fun delete(onDeleted: () -> Unit = {}) {
        viewModelScope.launch {
            _isMutating.value = true
            try {
                repository.delete(bookId)
                onDeleted()
            } catch (_: Exception) {
            } finally {
                _isMutating.value = false
            }
        }
    }

    fun togglePause() {
        // In Idle, Loading or Failed states there is no detail to toggle, so this returns
        // silently.
        val current = (_state.value as? WordBookDetailUiState.Loaded)?.detail ?: return
        if (current.status == WordBookStatus.Finished) return
        // Paused becomes Learning; any other unfinished status becomes Paused.
        val next = if (current.status == WordBookStatus.Paused) {
            WordBookStatus.Learning
        } else {
            WordBookStatus.Paused
        }
        viewModelScope.launch {
            _isMutating.value = true
            try {
                repository.updateStatus(bookId, next)
                // The busy flag is cleared before load(), which then shows Loading while it
                // fetches the new detail.
                _isMutating.value = false
                load() // re-fetch detail
            } catch (_: Exception) {
                _isMutating.value = false
            }
        }
    }
}
