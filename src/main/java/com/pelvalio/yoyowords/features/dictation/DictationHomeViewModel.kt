package com.pelvalio.yoyowords.features.dictation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelvalio.yoyowords.data.models.DictationSessionRow
import com.pelvalio.yoyowords.data.repositories.DictationRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DictationHomeViewModel(
    private val repository: DictationRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(DictationHomeUiState())
    val uiState: StateFlow<DictationHomeUiState> = _uiState.asStateFlow()

    fun load() {
        viewModelScope.launch { refresh() }
    }

    /** Re-fetches the home payload in place. Only a fetch made before the
     *  first successful load flips to the Loading state and reports failure
     *  via the Failed state; later refetches leave the load state untouched
     *  on error. CancellationException is rethrown. */
    suspend fun refresh() {
        val current = _uiState.value
        // Failed also counts as initial, so a retry after a failed first load shows Loading again.
        val isInitial = current.loadState !is DictationHomeLoadState.Loaded
        if (isInitial) {
            _uiState.update { it.copy(loadState = DictationHomeLoadState.Loading) }
        }
        try {
            val sessions = repository.fetchHome()
            _uiState.update {
                it.copy(
                    loadState = DictationHomeLoadState.Loaded,
                    recentSessions = sessions,
                )
            }
        } catch (ce: CancellationException) {
            // Rethrown before the generic catch so cancellation propagates and never becomes a
            // Failed state.
            throw ce
        } catch (t: Exception) {
            // After a successful load, errors are dropped: the previous sessions and Loaded state
            // stay.
            if (isInitial) {
                _uiState.update {
                    it.copy(loadState = DictationHomeLoadState.Failed(t.message ?: "加载失败"))
                }
            }
        }
    }

    /** Optimistically removes the row from [DictationHomeUiState.recentSessions]
     *  and runs the delete in the background. If the delete fails or is
     *  cancelled, the snapshot is restored; on failure an inline error
     *  message is surfaced via [DictationHomeUiState.deleteErrorMessage]. */
    fun delete(row: DictationSessionRow) {
        // Restoring swaps in this whole list, so changes landing between removal and failure are
        // undone too.
        val snapshot = _uiState.value.recentSessions
        // Removes every row sharing the id; an absent id leaves the list unchanged.
        _uiState.update { it.copy(recentSessions = it.recentSessions.filterNot { s -> s.id == row.id }) }
        viewModelScope.launch {
            try {
                repository.deleteSession(row.id)
            } catch (ce: CancellationException) {
                // Also restores when the scope is cancelled, as when the ViewModel is cleared.
                _uiState.update { it.copy(recentSessions = snapshot) }
                throw ce
            } catch (_: Exception) {
                _uiState.update {
                    it.copy(
                        recentSessions = snapshot,
                        deleteErrorMessage = "删除失败，请稍后重试",
                    )
                }
            }
        }
    }

    fun clearDeleteError() {
        _uiState.update { it.copy(deleteErrorMessage = null) }
    }

    /** Screenshot hook: overwrite the internal state with a preset value. */
    fun seedForScreenshot(state: DictationHomeUiState) {
        _uiState.value = state
    }
}
