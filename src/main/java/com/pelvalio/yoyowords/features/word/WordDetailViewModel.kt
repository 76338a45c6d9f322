/*
 * Drives a word lookup screen. Typed text is debounced into suggestion requests, and a chosen
 * suggestion or a direct headword loads the full detail, which can then be added to a word book.
 * The query text, the screen state, the add state and the error message are kept in separate
 * StateFlows. The screen state moves among Empty, Suggesting, LoadingDetail, Detail and Failed.
 * Two job handles track the suggestion and detail loads in flight, and each new input cancels them
 * so only the latest request writes state.
 */
package com.pelvalio.yoyowords.features.word

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelvalio.yoyowords.data.models.WordDetail
import com.pelvalio.yoyowords.data.models.WordSuggestion
import com.pelvalio.yoyowords.data.network.ApiException
import com.pelvalio.yoyowords.data.repositories.WordBookRepository
import com.pelvalio.yoyowords.data.repositories.WordRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class WordDetailViewModel(
    private val repository: WordRepository,
    private val bookRepo: WordBookRepository? = null,
    private val bookId: String? = null,
    val bookName: String = ""
) : ViewModel() {

    /**
     * True only when a book repository was supplied and the book id is neither null nor empty.
     */
    val canAddToBook: Boolean
        get() = bookRepo != null && !bookId.isNullOrEmpty()

    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query.asStateFlow()

    private val _state = MutableStateFlow<WordDetailUiState>(WordDetailUiState.Empty)
    val state: StateFlow<WordDetailUiState> = _state.asStateFlow()

    private val _addState = MutableStateFlow<AddState>(AddState.Idle)
    val addState: StateFlow<AddState> = _addState.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    /**
     * Each new request cancels the previous coroutine through these handles.
     */
    private var suggestJob: Job? = null
    private var detailJob: Job? = null

    /** 直接加载详情，跳过联想 */
    fun loadDetailDirectly(headword: String) {
        _query.value = headword
        fetchDetail(headword)
    }

    fun onQueryChanged(newValue: String) {
        // When the new text equals the headword of the detail on screen, only the text is stored.
        // This covers fetchDetail writing the headword back into the query, so that echo neither
        // restarts suggestions nor clears the detail.
        val currentSelected = (_state.value as? WordDetailUiState.Detail)?.detail?.headword
        if (newValue == currentSelected) {
            _query.value = newValue
            return
        }

        _query.value = newValue
        _addState.value = AddState.Idle
        suggestJob?.cancel()
        // A detail still loading for an earlier pick would otherwise replace what this text shows.
        detailJob?.cancel()

        val trimmed = newValue.trim()
        if (trimmed.isEmpty()) {
            _state.value = WordDetailUiState.Empty
            return
        }

        val existing = _state.value
        // Earlier suggestion items stay visible while new ones load. Coming from any other state,
        // the list starts empty.
        val prev = (existing as? WordDetailUiState.Suggesting)?.items ?: emptyList()
        _state.value = WordDetailUiState.Suggesting(prev, loading = true)

        // Each call cancels the previous job, so typing "a", "ap" and "app" less than 250 ms apart
        // fetches suggestions only for "app".
        suggestJob = viewModelScope.launch {
            delay(DEBOUNCE_MS)
            if (!isActive) return@launch
            fetchSuggestions(trimmed)
        }
    }

    private suspend fun fetchSuggestions(q: String) {
        try {
            val result = repository.suggest(q, limit = SUGGEST_LIMIT)
            // A job cancelled while the request ran must not overwrite newer state.
            if (!currentCoroutineContext().isActive) return
            _state.value = WordDetailUiState.Suggesting(result, loading = false)
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // On failure the list is emptied but the state stays Suggesting, and the message goes
            // to the separate error flow.
            _state.value = WordDetailUiState.Suggesting(emptyList(), loading = false)
            _errorMessage.value = e.message
        } catch (e: Exception) {
            _state.value = WordDetailUiState.Suggesting(emptyList(), loading = false)
            _errorMessage.value = e.message ?: "联想失败"
        }
    }

    fun selectSuggestion(suggestion: WordSuggestion) {
        fetchDetail(suggestion.headword)
    }

    private fun fetchDetail(headword: String) {
        // A pending suggestion job, or an earlier detail load, could otherwise replace the loading
        // or detail state once it finishes.
        suggestJob?.cancel()
        detailJob?.cancel()
        _state.value = WordDetailUiState.LoadingDetail
        _addState.value = AddState.Idle
        detailJob = viewModelScope.launch {
            try {
                val detail = repository.fetchDetail(headword)
                _state.value = WordDetailUiState.Detail(detail)
                // The query takes the headword the repository returned, which can differ from the
                // one requested.
                _query.value = detail.headword
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                _state.value = WordDetailUiState.Failed(e.message)
            } catch (e: Exception) {
                _state.value = WordDetailUiState.Failed(e.message ?: "加载失败")
            }
        }
    }

    fun addToBook(detail: WordDetail) {
        val repo = bookRepo ?: return
        val bid = bookId ?: return
        // Only one add can run at a time. After Done, the same word is not added again until a
        // query change or a detail load resets the state to Idle.
        if (_addState.value != AddState.Idle) return
        _addState.value = AddState.Adding
        viewModelScope.launch {
            try {
                repo.addWord(bid, detail.headword)
                _addState.value = AddState.Done
            } catch (e: CancellationException) {
                // Every failure path, cancellation included, returns to Idle so the add can be
                // retried.
                _addState.value = AddState.Idle
                throw e
            } catch (e: ApiException) {
                _addState.value = AddState.Idle
                _errorMessage.value = e.message
            } catch (e: Exception) {
                _addState.value = AddState.Idle
                _errorMessage.value = e.message ?: "加入失败"
            }
        }
    }

    /**
     * Suggestion and add failures share this one slot, so a newer error replaces an older unread
     * one.
     */
    fun dismissError() { _errorMessage.value = null }

    private companion object {
        /**
         * The quiet time in milliseconds before suggestions are fetched, and the number of
         * suggestions requested.
         */
        const val DEBOUNCE_MS = 250L
        const val SUGGEST_LIMIT = 5
    }
}
