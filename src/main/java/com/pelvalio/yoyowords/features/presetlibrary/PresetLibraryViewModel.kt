package com.pelvalio.yoyowords.features.presetlibrary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvalio.yoyowords.data.models.PresetSubscribeResult
import com.pelvalio.yoyowords.data.network.ApiException
import com.pelvalio.yoyowords.data.repositories.PresetLibraryRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PresetLibraryViewModel(private val repository: PresetLibraryRepository) : ViewModel() {
    private val _state = MutableStateFlow<PresetLibraryUiState>(PresetLibraryUiState.Idle)
    val state: StateFlow<PresetLibraryUiState> = _state.asStateFlow()

    private val _selectedCategory = MutableStateFlow("ALL")
    val selectedCategory: StateFlow<String> = _selectedCategory.asStateFlow()

    private val _detail = MutableStateFlow<PresetDetailUiState>(PresetDetailUiState.Hidden)
    val detail: StateFlow<PresetDetailUiState> = _detail.asStateFlow()

    /**
     * Holds at most one pending event until consumeSubscribeEvent clears it. StateFlow ignores a
     * value equal to the current one, so clearing is what lets an identical event be delivered
     * again.
     */
    private val _subscribeEvent = MutableStateFlow<SubscribeEvent?>(null)
    val subscribeEvent: StateFlow<SubscribeEvent?> = _subscribeEvent.asStateFlow()

    /** Loads (or reloads) the library for the current category. */
    fun load() {
        _state.value = PresetLibraryUiState.Loading
        viewModelScope.launch {
            try {
                // Reads the category when the coroutine runs, which is why selectCategory assigns
                // it before calling load.
                val payload = repository.fetchLibrary(_selectedCategory.value, null)
                _state.value = PresetLibraryUiState.Loaded(
                    featured = payload.featured,
                    categories = payload.categories,
                    books = payload.books
                )
            } catch (e: ApiException) {
                _state.value = PresetLibraryUiState.Failed(e.message)
            } catch (e: Exception) {
                _state.value = PresetLibraryUiState.Failed(e.message ?: "加载失败")
            }
        }
    }

    /** Switches the category filter and reloads. No-op when the category is unchanged. */
    fun selectCategory(category: String) {
        // Avoids a reload when the current category is selected again.
        if (category == _selectedCategory.value) return
        _selectedCategory.value = category
        load()
    }

    /** Shows the detail for [slug] and loads its payload. */
    fun openDetail(slug: String) {
        // The slug is carried through Loading and Failed, so a failure still names the requested
        // preset.
        _detail.value = PresetDetailUiState.Loading(slug)
        viewModelScope.launch {
            try {
                val loadedDetail = repository.fetchDetail(slug)
                _detail.value = PresetDetailUiState.Loaded(loadedDetail)
            } catch (e: ApiException) {
                _detail.value = PresetDetailUiState.Failed(slug, e.message)
            } catch (e: Exception) {
                _detail.value = PresetDetailUiState.Failed(slug, e.message ?: "加载失败")
            }
        }
    }

    /** Hides the detail. */
    fun closeDetail() {
        _detail.value = PresetDetailUiState.Hidden
    }

    /**
     * Subscribes (or jumps if already subscribed) to the preset behind the open detail.
     *
     * If detail.subscribedWordBookId is already set, SubscribeEvent.JumpToWordBook fires
     * immediately without calling the repository.
     */
    fun tapCta() {
        // Only acts on a loaded detail; taps while hidden, loading or failed do nothing. Every
        // later write copies from this snapshot of the detail, and lands only while that detail is
        // still the one shown (not closed or replaced by another preset meanwhile).
        val loaded = _detail.value as? PresetDetailUiState.Loaded ?: return
        // Already-subscribed shortcut: jump straight to the book.
        loaded.detail.subscribedWordBookId?.let { wordBookId ->
            _subscribeEvent.value = SubscribeEvent.JumpToWordBook(wordBookId)
            return
        }
        // Clears any earlier error and marks the request in flight before the call.
        val pending = loaded.copy(subscribing = true, error = null)
        _detail.value = pending
        viewModelScope.launch {
            try {
                val result = repository.subscribe(loaded.detail.book.slug, null)
                when (result) {
                    is PresetSubscribeResult.Created -> {
                        _detail.compareAndSet(pending, loaded.copy(subscribing = false))
                        _subscribeEvent.value = SubscribeEvent.JumpToWordBook(result.wordBookId)
                    }
                    is PresetSubscribeResult.AlreadySubscribed -> {
                        // Storing the returned id makes the next tap take the shortcut above and
                        // skip the repository.
                        val updatedDetail = loaded.detail.copy(subscribedWordBookId = result.wordBookId)
                        _detail.compareAndSet(pending, loaded.copy(detail = updatedDetail, subscribing = false))
                        _subscribeEvent.value = SubscribeEvent.AlreadySubscribed(result.wordBookId)
                    }
                }
            } catch (e: ApiException) {
                _detail.compareAndSet(pending, loaded.copy(subscribing = false, error = e.message))
            } catch (e: Exception) {
                _detail.compareAndSet(pending, loaded.copy(subscribing = false, error = e.message ?: "订阅失败"))
            }
        }
    }

    /** Clears the pending subscribe-event. */
    fun consumeSubscribeEvent() {
        _subscribeEvent.value = null
    }
}
