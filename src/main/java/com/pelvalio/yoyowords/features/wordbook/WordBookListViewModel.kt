/*
 * Holds the word-book list screen's state as separate StateFlows: a load status, the featured
 * book, the items, per-filter counts, and the chosen filter and search text. load and refresh both
 * run fetchList, which gets a payload from the repository, copies it into the flows through apply
 * and then marks the state Loaded. create and togglePin also end by updating the list. The setters
 * only store filter and query, and filteredItems combines them with the items each time it is
 * called.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelvalio.yoyowords.data.models.CreateWordBookRequest
import com.pelvalio.yoyowords.data.models.FeaturedWordBook
import com.pelvalio.yoyowords.data.models.WordBookFilter
import com.pelvalio.yoyowords.data.models.WordBookListItem
import com.pelvalio.yoyowords.data.models.WordBookListPayload
import com.pelvalio.yoyowords.data.models.WordBookStatus
import com.pelvalio.yoyowords.data.repositories.WordBookRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 词书列表 ViewModel:对接 API、分段筛选、搜索、空态、错误态。
 */
class WordBookListViewModel(
    private val repository: WordBookRepository
) : ViewModel() {

    /**
     * Starts as Idle, and only a successful fetch sets it to Loaded; after that, a failed refresh
     * leaves it Loaded.
     */
    private val _state = MutableStateFlow<WordBookListUiState>(WordBookListUiState.Idle)
    val state: StateFlow<WordBookListUiState> = _state.asStateFlow()

    private val _featured = MutableStateFlow<FeaturedWordBook?>(null)
    val featured: StateFlow<FeaturedWordBook?> = _featured.asStateFlow()

    private val _items = MutableStateFlow<List<WordBookListItem>>(emptyList())
    val items: StateFlow<List<WordBookListItem>> = _items.asStateFlow()

    private val _counts = MutableStateFlow<Map<WordBookFilter, Int>>(emptyMap())
    val counts: StateFlow<Map<WordBookFilter, Int>> = _counts.asStateFlow()

    private val _filter = MutableStateFlow(WordBookFilter.All)
    val filter: StateFlow<WordBookFilter> = _filter.asStateFlow()

    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query.asStateFlow()

    fun setFilter(filter: WordBookFilter) { _filter.value = filter }
    fun setQuery(query: String) { _query.value = query }

    /** 拉取列表;尚未加载成功时先切换为 Loading。 */
    fun load() {
        // Loading is shown only before the first success, so reloading a list that is already
        // shown keeps the state Loaded.
        val isInitial = _state.value !is WordBookListUiState.Loaded
        if (isInitial) _state.value = WordBookListUiState.Loading
        viewModelScope.launch { fetchList(isInitial = isInitial) }
    }

    /** 可挂起等待的刷新;尚未加载成功时先切换为 Loading。 */
    suspend fun refresh() {
        val isInitial = _state.value !is WordBookListUiState.Loaded
        if (isInitial) _state.value = WordBookListUiState.Loading
        fetchList(isInitial = isInitial)
    }

    private suspend fun fetchList(isInitial: Boolean) {
        try {
            val payload = repository.fetchList()
            apply(payload)
            _state.value = WordBookListUiState.Loaded
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Only a first load reports Failed, using the exception message, or a fallback text
            // when the message is null.
            if (isInitial) {
                _state.value = WordBookListUiState.Failed(e.message ?: "加载失败")
            }
            // 非首次刷新失败时沿用旧数据
        }
    }

    /** 创建成功后刷新列表,并通过 onCreated 回传新词书。 */
    fun create(request: CreateWordBookRequest, onCreated: (WordBookListItem) -> Unit = {}) {
        viewModelScope.launch {
            try {
                val item = repository.create(request)
                // load starts its own coroutine, so onCreated runs with the new item before the
                // refreshed list has arrived.
                load()
                onCreated(item)
            } catch (_: Exception) {
                // 创建失败时忽略
            }
        }
    }

    /** 切换置顶,并应用返回的列表数据。 */
    fun togglePin(id: String) {
        viewModelScope.launch {
            try {
                val payload = repository.togglePin(id)
                apply(payload)
            } catch (_: Exception) {
                // 静默失败,保留当前列表
            }
        }
    }

    /**
     * Replaces featured, items and counts together, so these three flows always come from the same
     * payload.
     */
    private fun apply(payload: WordBookListPayload) {
        _featured.value = payload.featured
        _items.value = payload.items
        _counts.value = payload.counts
    }

    /** 当前筛选 + 搜索下的展示列表。 */
    fun filteredItems(): List<WordBookListItem> {
        // Filter and query are read at call time, so callers must call this again after the
        // filter, the query or the items change.
        val byStatus = when (_filter.value) {
            WordBookFilter.All -> _items.value
            WordBookFilter.Learning -> _items.value.filter { it.status == WordBookStatus.Learning }
            WordBookFilter.Paused -> _items.value.filter { it.status == WordBookStatus.Paused }
            WordBookFilter.Finished -> _items.value.filter { it.status == WordBookStatus.Finished }
        }
        val q = _query.value.trim()
        // Example: a query of " ab " trims to "ab" and matches a name "Abc" or a note containing
        // "AB", and a null note counts as empty.
        return if (q.isEmpty()) byStatus else byStatus.filter {
            it.name.contains(q, ignoreCase = true) || (it.extraNote ?: "").contains(q, ignoreCase = true)
        }
    }

    /**
     * True only when there are no items and no featured book; counts and the filter play no part.
     */
    val isEmpty: Boolean get() = _items.value.isEmpty() && _featured.value == null
}
