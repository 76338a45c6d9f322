/*
 * Holds the state for a word book's full word list screen: cursor-paged loading, sort switching,
 * single and multi selection, tap sheets, session dispatch and removal of words from the book. A
 * first-page load (reload or reloadAndExitMulti) clears the rows and cursor and fetches page one
 * from the repository. loadMoreIfNeeded then appends later pages as the visible row nears the end.
 * Changing the sort or removing words restarts paging from the first page. Session and essay
 * requests are published as one-shot values that the UI must reset through the consume methods.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvalio.yoyowords.data.models.BookWordEntry
import com.pelvalio.yoyowords.data.models.WordListSort
import com.pelvalio.yoyowords.data.repositories.WordBookRepository
import com.pelvalio.yoyowords.features.learning.session.shared.SessionMode
import com.pelvalio.yoyowords.features.learning.session.shared.SessionPhase
import com.pelvalio.yoyowords.features.learning.session.shared.SessionTarget
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.math.max

// ===================================================================
// AllWordsListViewModel · 词书"全部单词"页状态管理
//
// 职责：
//   - cursor 分页加载（默认 pageSize = 21，提前 3 条触发下一页）
//   - 排序切换（切换时重置 cursor 并重载）
//   - 单选/多选模式切换
//   - 单词勾选、全选/取消全选
//   - 单选面板 / 多选面板 / 释义气泡状态
//   - 会话目标 SessionTarget 派发
//   - 从本书移除单词
// ===================================================================

class AllWordsListViewModel(
    val bookId: String,
    val bookName: String,
    val bookTotalCount: Int,
    private val repo: WordBookRepository,
    initialSort: WordListSort = WordListSort.RECENT,
    private val pageSize: Int = 21
) : ViewModel() {

    // -------------------------- 状态 --------------------------
    private val _state = MutableStateFlow<AllWordsUiState>(AllWordsUiState.Idle)
    /**
     * Starts as Idle; loadIfNeeded skips fetching only in the Loaded state.
     */
    val state: StateFlow<AllWordsUiState> = _state.asStateFlow()

    /**
     * Pages are appended in fetch order, so this holds only the rows loaded so far. Tap positions
     * and select-all work on these rows, not on the whole book.
     */
    private val _items = MutableStateFlow<List<BookWordEntry>>(emptyList())
    val items: StateFlow<List<BookWordEntry>> = _items.asStateFlow()

    /**
     * loadMoreIfNeeded compares its captured sort against this value to detect a sort switch that
     * happened while its request was in flight.
     */
    private val _sort = MutableStateFlow(initialSort)
    val sort: StateFlow<WordListSort> = _sort.asStateFlow()

    /**
     * Set before a next-page request starts and cleared when it ends, so only one next-page
     * request runs at a time.
     */
    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    private val _mode = MutableStateFlow<AllWordsMode>(AllWordsMode.Single)
    val mode: StateFlow<AllWordsMode> = _mode.asStateFlow()

    /**
     * Holds row ids (BookWordEntry.id), not wordId; the bulk actions map the selected rows to
     * wordId before calling sessions or the repository.
     */
    private val _selectedIds = MutableStateFlow<Set<String>>(emptySet())
    val selectedIds: StateFlow<Set<String>> = _selectedIds.asStateFlow()

    // -------------------- 单选面板 / 释义气泡（共享） --------------------
    private val _singleTapTarget = MutableStateFlow<SingleTapPayload?>(null)
    /**
     * A non-null value means the single-tap sheet is open for that entry.
     */
    val singleTapTarget: StateFlow<SingleTapPayload?> = _singleTapTarget.asStateFlow()

    /**
     * Non-null while the FSRS popup is shown; tapTag sets it only in Single mode and only for
     * entries that carry fsrs data.
     */
    private val _fsrsPopupTarget = MutableStateFlow<BookWordEntry?>(null)
    val fsrsPopupTarget: StateFlow<BookWordEntry?> = _fsrsPopupTarget.asStateFlow()

    // -------------------- session 派发 --------------------
    private val _sessionTarget = MutableStateFlow<SessionTarget?>(null)
    val sessionTarget: StateFlow<SessionTarget?> = _sessionTarget.asStateFlow()

    /**
     * One-shot request to open the essay screen; consumeEssayLaunch resets it.
     */
    private val _essayLaunch = MutableStateFlow<EssayLaunch?>(null)
    val essayLaunch: StateFlow<EssayLaunch?> = _essayLaunch.asStateFlow()

    // -------------------- toast / 确认 --------------------
    private val _toast = MutableStateFlow<String?>(null)
    /**
     * A null value means no toast is shown; showToast clears the text again after
     * TOAST_DURATION_MS.
     */
    val toast: StateFlow<String?> = _toast.asStateFlow()

    /**
     * A non-null value asks the UI to show the removal confirmation. The number is the selection
     * size at the moment the bulk action ran.
     */
    private val _pendingRemoveConfirmCount = MutableStateFlow<Int?>(null)
    val pendingRemoveConfirmCount: StateFlow<Int?> = _pendingRemoveConfirmCount.asStateFlow()

    // -------------------- 分页游标 --------------------
    private var nextCursor: String? = null

    // -------------------- 进行中的首屏 / 下一页请求（重载时取消，旧结果不再写入） --------------------
    private var loadJob: Job? = null
    /**
     * Both jobs are cancelled at the start of every first-page load.
     */
    private var loadMoreJob: Job? = null

    // -------------------- toast 计时 --------------------
    private var toastJob: Job? = null

    // -------------------- 当前词书 totalCount 快照（可能被移除后更新） --------------------
    private val _currentTotalCount = MutableStateFlow(bookTotalCount)
    /**
     * Seeded from the constructor and replaced by page.totalCount on every successful first-page
     * load, so it follows removals. tapRow uses it to compute how many words come after the tapped
     * row.
     */
    val currentTotalCount: StateFlow<Int> = _currentTotalCount.asStateFlow()

    // ===================================================================
    // 1) 首屏加载
    // ===================================================================
    fun loadIfNeeded() {
        // Idle, LoadingInitial and Failed all fall through. A call made during LoadingInitial
        // cancels the running fetch and starts a new one.
        if (_state.value is AllWordsUiState.Loaded) return
        reload()
    }

    /**
     * Called for the first load, for a retry and by setSort after the sort changes.
     */
    fun reload() {
        // Rows and cursor are cleared before the fetch so rows and cursor from the previous sort
        // never mix with the new first page; requests still in flight are cancelled so their
        // rows can't land after it.
        _state.value = AllWordsUiState.LoadingInitial
        _items.value = emptyList()
        nextCursor = null
        loadJob?.cancel()
        loadMoreJob?.cancel()
        // The sort is read when the coroutine runs, so it picks up the value setSort has just
        // written.
        loadJob = viewModelScope.launch {
            try {
                val page = repo.fetchAllWords(
                    bookId = bookId,
                    sort = _sort.value,
                    cursor = null,
                    limit = pageSize
                )
                _items.value = page.items
                nextCursor = page.nextCursor
                _currentTotalCount.value = page.totalCount
                _state.value = AllWordsUiState.Loaded
            } catch (e: CancellationException) {
                // Rethrown so that a load cancelled by a newer reload ends quietly instead of
                // being reported as Failed.
                throw e
            } catch (e: Exception) {
                // An exception without a message falls back to the generic failure text.
                _state.value = AllWordsUiState.Failed(e.message ?: "加载失败")
            }
        }
    }

    // ===================================================================
    // 2) 分页触发（提前 3 条）
    // ===================================================================
    fun loadMoreIfNeeded(currentRow: BookWordEntry) {
        // A null cursor means the last page has already been loaded.
        if (_state.value !is AllWordsUiState.Loaded) return
        if (_isLoadingMore.value) return
        val cursor = nextCursor ?: return
        val rows = _items.value
        val idx = rows.indexOfFirst { it.id == currentRow.id }
        if (idx < 0) return
        // Only the last three loaded rows trigger a fetch. For example, with 21 rows, rows.size -
        // 3 is 18, so indexes 18, 19 and 20 fetch and index 17 returns here.
        if (idx < rows.size - 3) return   // 提前 3 条触发
        val requestedSort = _sort.value
        // The flag is set synchronously before launch, so a second call made right after this one
        // stops at the isLoadingMore check.
        _isLoadingMore.value = true
        loadMoreJob = viewModelScope.launch {
            try {
                val more = repo.fetchAllWords(
                    bookId = bookId,
                    sort = requestedSort,
                    cursor = cursor,
                    limit = pageSize
                )
                // 排序在加载过程中被切换，丢弃结果（保持原子性）
                if (requestedSort != _sort.value) return@launch
                // New rows go after the existing ones, and the cursor moves to the position the
                // server returned.
                _items.value = _items.value + more.items
                nextCursor = more.nextCursor
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // An error from a request made under the old sort is not shown, because its rows
                // no longer belong to this list.
                if (requestedSort != _sort.value) return@launch
                showToast("加载更多失败：${e.message ?: ""}")
            } finally {
                // The flag is reset even when a reload cancels the request, so paging can resume
                // after the new first page arrives.
                _isLoadingMore.value = false
            }
        }
    }

    // ===================================================================
    // 3) 排序切换
    // ===================================================================
    fun setSort(next: WordListSort) {
        // Choosing the current sort again does not trigger a refetch.
        if (next == _sort.value) return
        _sort.value = next
        reload()
    }

    // ===================================================================
    // 4) mode 切换
    // ===================================================================
    fun enterMultiMode() {
        _mode.value = AllWordsMode.Multi
        // The selection is cleared on entering multi mode and again on leaving it, so each multi
        // session starts empty.
        _selectedIds.value = emptySet()
    }

    fun exitMultiMode() {
        _mode.value = AllWordsMode.Single
        _selectedIds.value = emptySet()
    }

    // ===================================================================
    // 5) 行点击
    // ===================================================================
    fun tapRow(entry: BookWordEntry) {
        when (_mode.value) {
            AllWordsMode.Single -> {
                // If the row is not found (index -1), it is treated as position 1. For example,
                // with a total of 100 and a row at index 4, current is 5 and remaining is 95. If
                // current exceeds the total, remaining becomes 0.
                val idx = _items.value.indexOfFirst { it.id == entry.id }
                // 当前位置 = idx + 1（用户视角 1-based），remaining 不能为负
                val current = (if (idx >= 0) idx else 0) + 1
                val remaining = max(_currentTotalCount.value - current, 0)
                _singleTapTarget.value = SingleTapPayload(entry = entry, remainingAfter = remaining)
            }
            AllWordsMode.Multi -> toggleSelection(entry.id)
        }
    }

    fun dismissSingleTap() { _singleTapTarget.value = null }

    // ===================================================================
    // 6) 释义气泡（仅 Single）
    // ===================================================================
    fun tapTag(entry: BookWordEntry) {
        if (_mode.value != AllWordsMode.Single) return
        if (entry.fsrs == null) return
        _fsrsPopupTarget.value = entry
    }

    fun dismissFsrsPopup() { _fsrsPopupTarget.value = null }

    // ===================================================================
    // 7) 多选操作
    // ===================================================================
    fun toggleSelection(id: String) {
        val s = _selectedIds.value.toMutableSet()
        // add returns false when the id is already present, and that case removes the id instead,
        // so each call flips membership.
        if (!s.add(id)) s.remove(id)
        _selectedIds.value = s
    }

    fun toggleSelectAll() {
        // This clears the selection when every loaded row is selected; otherwise it selects every
        // loaded row.
        _selectedIds.value = if (isAllSelected) emptySet()
                             else _items.value.map { it.id }.toSet()
    }

    fun getSelectedCount(): Int = _selectedIds.value.size

    /**
     * Only sizes are compared, so "all" means all loaded rows and not the whole book.
     */
    val isAllSelected: Boolean
        get() = _items.value.isNotEmpty() && _selectedIds.value.size == _items.value.size

    val closeButtonLabel: String
        get() = when (_mode.value) {
            AllWordsMode.Single -> "返回单选列表"
            AllWordsMode.Multi  -> "返回多选列表"
        }

    // ===================================================================
    // 8) 单选面板 4 个入口（学习 / 复习 / 默写 / 拼写）
    // ===================================================================
    fun startSingleAction(action: SingleSheetAction, entry: BookWordEntry) {
        // The sheet is closed before the session is dispatched.
        dismissSingleTap()
        // The session browses the list in the current sort, starting from the tapped entry.
        val mode = SessionMode.ListBrowse(startEntryId = entry.id, sort = _sort.value)
        _sessionTarget.value = when (action) {
            SingleSheetAction.Learn    -> SessionTarget(SessionPhase.Learning, mode)
            SingleSheetAction.Review   -> SessionTarget(SessionPhase.Review,   mode)
            SingleSheetAction.Spelling -> SessionTarget(SessionPhase.Spelling, mode)
            SingleSheetAction.Dictation -> SessionTarget(SessionPhase.Dictation, mode)
        }
    }

    // ===================================================================
    // 9) 多选 4 动作 + 移除 + AI 短文
    // ===================================================================
    fun runBulkAction(action: BulkAction) {
        val count = getSelectedCount()
        if (count == 0) return
        // Only selected ids that match loaded rows become word ids for the session.
        val selectedRows = _items.value.filter { _selectedIds.value.contains(it.id) }
        val wordIds = selectedRows.map { it.wordId }
        val sort = _sort.value
        when (action) {
            // This guard skips dispatch when none of the selected ids match a loaded row.
            BulkAction.Learn    -> if (wordIds.isNotEmpty())
                _sessionTarget.value = SessionTarget(SessionPhase.Learning, SessionMode.ListMulti(wordIds, sort))
            BulkAction.Review   -> if (wordIds.isNotEmpty())
                _sessionTarget.value = SessionTarget(SessionPhase.Review, SessionMode.ListMulti(wordIds, sort))
            BulkAction.Spelling ->
                if (wordIds.isNotEmpty())
                    _sessionTarget.value = SessionTarget(SessionPhase.Spelling, SessionMode.ListMulti(wordIds, sort))
            BulkAction.Dictation ->
                if (wordIds.isNotEmpty())
                    _sessionTarget.value = SessionTarget(SessionPhase.Dictation, SessionMode.ListMulti(wordIds, sort))
            // This only opens the confirmation; the repository call happens in
            // confirmRemoveFromBook.
            BulkAction.RemoveFromBook -> _pendingRemoveConfirmCount.value = count
            BulkAction.AiArticle -> {
                val headwords = selectedRows.map { it.headword }
                when {
                    // An essay needs 3 to 10 headwords. For example, 2 or 11 selected words only
                    // show a toast.
                    headwords.size < 3 ->
                        showToast("至少选 3 个词才能生成短文")
                    headwords.size > 10 ->
                        showToast("最多 10 个词，请减少选择")
                    else ->
                        _essayLaunch.value = EssayLaunch(headwords = headwords)
                }
            }
        }
    }

    fun confirmRemoveFromBook() {
        // The prompt is cleared first, and the selection is read again at confirm time.
        _pendingRemoveConfirmCount.value = null
        val selectedRows = _items.value.filter { _selectedIds.value.contains(it.id) }
        val wordIds = selectedRows.map { it.wordId }
        if (wordIds.isEmpty()) return
        val count = wordIds.size
        viewModelScope.launch {
            try {
                repo.removeWords(bookId, wordIds)
                // 全量重载：剩余总数变化，cursor 必须从头起
                reloadAndExitMulti()
                // The toast is shown right after the reload is launched, without waiting for the
                // new first page.
                showToast("已从本书移除 $count 个单词")
            } catch (e: Exception) {
                // On failure, no reload runs, so multi mode and the selection stay as they were.
                showToast("移除失败：${e.message ?: ""}")
            }
        }
    }

    /**
     * Cancelling only closes the prompt; the selection is kept.
     */
    fun cancelRemoveFromBook() { _pendingRemoveConfirmCount.value = null }

    // ===================================================================
    // 10) 本类仅发射 SessionTarget 信号；处理完成后需调用 consumeSessionTarget()，
    //     以便下一次赋值能重新触发 StateFlow 通知。
    // ===================================================================

    fun consumeSessionTarget() {
        // Resetting to null lets an equal target emit again, and the single sheet is closed as
        // well.
        _sessionTarget.value = null
        dismissSingleTap()
    }

    fun consumeEssayLaunch() { _essayLaunch.value = null }

    // ===================================================================
    // 11) 内部辅助
    // ===================================================================
    private fun reloadAndExitMulti() {
        // Follows the same steps as reload, then leaves multi mode once the fetch ends. If a newer
        // load cancels this one, the rethrow skips exitMultiMode.
        _state.value = AllWordsUiState.LoadingInitial
        _items.value = emptyList()
        nextCursor = null
        loadJob?.cancel()
        loadMoreJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                val page = repo.fetchAllWords(
                    bookId = bookId,
                    sort = _sort.value,
                    cursor = null,
                    limit = pageSize
                )
                _items.value = page.items
                nextCursor = page.nextCursor
                _currentTotalCount.value = page.totalCount
                _state.value = AllWordsUiState.Loaded
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _state.value = AllWordsUiState.Failed(e.message ?: "加载失败")
            }
            // 重载后无论成功失败都回到单选模式
            exitMultiMode()
        }
    }

    /**
     * Any earlier timer is cancelled, so the newest text always gets the full duration. For
     * example, a second toast 1000 ms after the first stays for 1800 ms from its own start.
     */
    private fun showToast(text: String) {
        toastJob?.cancel()
        _toast.value = text
        toastJob = viewModelScope.launch {
            delay(TOAST_DURATION_MS)
            _toast.value = null
        }
    }

    private companion object {
        /** Toast 显示时长（ms，1800ms 后消失）。 */
        const val TOAST_DURATION_MS = 1800L
    }
}
