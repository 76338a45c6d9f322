/*
 * Drives a panel that looks up words and adds the chosen one to the word book given by bookId.
 * Typed text goes through onQueryChanged, which debounces a suggestion lookup. A tapped suggestion
 * goes through selectSuggestion, which loads the selected card, and addToBook then adds that
 * card's headword. The three jobs let each new action cancel stale work, so late results cannot
 * overwrite newer state. A new query clears the card and sets the add state back to Idle, and
 * selecting a suggestion writes the query directly.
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 手动加词面板的 VM：搜索单词并加入用户正在编辑的生词本。
 *
 * 数据流：onQueryChanged(q) → debounce 250ms → wordRepo.suggest(q)
 *     → suggestions StateFlow → UI 显示候选行；
 * 用户点候选行 → selectSuggestion(suggestion) → wordRepo.fetchDetail(headword)
 *     → selectedDetail；
 * 点「+词」→ bookRepo.addWord(bookId, headword) → 显示 toast「已加入「X」」
 *     + 状态切到 Done。
 */
class ManualAddWordViewModel(
    val bookId: String,
    val bookName: String,
    private val wordRepo: WordRepository,
    private val bookRepo: WordBookRepository,
) : ViewModel() {

    /** 用户输入原文（未 trim）。 */
    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query.asStateFlow()

    /** 当前候选列表。query blank 或请求报错都会置空。 */
    private val _suggestions = MutableStateFlow<List<WordSuggestion>>(emptyList())
    val suggestions: StateFlow<List<WordSuggestion>> = _suggestions.asStateFlow()

    /** 用户选定的词详情；null = 未选。 */
    private val _selectedDetail = MutableStateFlow<WordDetail?>(null)
    val selectedDetail: StateFlow<WordDetail?> = _selectedDetail.asStateFlow()

    /** 「+词」按钮状态：Idle = 可点；Adding = 请求中；Done = 已加入。 */
    private val _addState = MutableStateFlow(AddState.Idle)
    val addState: StateFlow<AddState> = _addState.asStateFlow()

    /** 联想 / 加载详情 / 加词的错误文案。 */
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    /** toast 文案（一行），1.5s 后自动置 null。null = 隐藏。 */
    private val _toast = MutableStateFlow<String?>(null)
    val toast: StateFlow<String?> = _toast.asStateFlow()

    /**
     * Holds the pending debounced lookup, so only the latest text can fill the suggestion list.
     */
    private var suggestJob: Job? = null
    /**
     * Holds the detail load for the last tapped suggestion, and a new query or tap cancels it.
     */
    private var detailJob: Job? = null
    /**
     * Holds the timer that hides the toast, so a newer toast can restart it.
     */
    private var toastJob: Job? = null

    /**
     * 输入变化时的入口：
     *  1. 输入与已选词的 headword 相同 ⇒ 只同步 query，保留卡片；
     *  2. 否则丢弃已选卡片（_selectedDetail=null），加词状态回 Idle；
     *  3. 取消前一次防抖 job，启动 250ms 防抖查询 suggest，结果写入 _suggestions。
     *
     * 边界：
     *  - blank query ⇒ 不发请求，_suggestions=emptyList；
     *  - 失败 ⇒ _suggestions=emptyList + _errorMessage 给提示。
     */
    fun onQueryChanged(newValue: String) {
        val selected = _selectedDetail.value
        // The untrimmed text is compared, so after selecting "apple" the input "apple" keeps the
        // card but " apple" clears it and starts a new lookup.
        if (selected != null && newValue == selected.headword) {
            _query.value = newValue
            return
        }
        _query.value = newValue
        // 用户在打新词，就不该再看前一个词的卡片
        _selectedDetail.value = null
        // Since the card is now null, addToBook returns early until a new selection is loaded.
        _addState.value = AddState.Idle

        // Cancelled before the blank check so a pending result can't refill the list after it is
        // cleared, nor a pending detail bring back a card for older text.
        suggestJob?.cancel()
        detailJob?.cancel()
        // The raw text stays in query, but only the trimmed form is sent, so "  ap " looks up
        // "ap".
        val q = newValue.trim()
        if (q.isEmpty()) {
            _suggestions.value = emptyList()
            return
        }
        suggestJob = viewModelScope.launch {
            delay(DEBOUNCE_MS)
            if (!isActive) return@launch
            try {
                val list = wordRepo.suggest(q, SUGGEST_LIMIT)
                if (!isActive) return@launch
                // Stale-result guard: a cancel that lands after suggest returns stops the old list
                // from replacing a newer one.
                _suggestions.value = list
            } catch (e: CancellationException) {
                // Rethrown so the general Exception branch below cannot treat a cancel as a
                // failure that blanks the list and shows an error.
                throw e
            } catch (e: ApiException) {
                _suggestions.value = emptyList()
                _errorMessage.value = e.message
            } catch (e: Exception) {
                _suggestions.value = emptyList()
                _errorMessage.value = e.message ?: "联想失败"
            }
        }
    }

    /**
     * 用户点候选行：拉详情并设为选中卡片。
     */
    fun selectSuggestion(suggestion: WordSuggestion) {
        // 用户点候选 ⇒ 立即取消挂起的联想请求，以及先前候选未返回的详情
        suggestJob?.cancel()
        detailJob?.cancel()
        detailJob = viewModelScope.launch {
            try {
                // The suggestion list stays as it is, and only the card, add state, error and
                // query change on success.
                val detail = wordRepo.fetchDetail(suggestion.headword)
                _selectedDetail.value = detail
                _addState.value = AddState.Idle
                _errorMessage.value = null
                // 同步 query 到选中词
                _query.value = detail.headword
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                _errorMessage.value = e.message
            } catch (e: Exception) {
                _errorMessage.value = e.message ?: "加载失败"
            }
        }
    }

    /**
     * 把当前卡片里的词加进生词本。
     *
     * 成功：
     *  - addState = Done；
     *  - toast 「已加入「<bookName>」」自动 1.5s 后消失；
     *  - 卡片保留，下次输入别的词时自动清空。
     *
     * 失败：
     *  - addState 回 Idle；
     *  - _errorMessage 给提示。
     */
    fun addToBook() {
        val detail = _selectedDetail.value ?: return
        // Blocks a second add while one is in flight, and also after Done until a new query resets
        // the state to Idle.
        if (_addState.value != AddState.Idle) return
        _addState.value = AddState.Adding
        viewModelScope.launch {
            try {
                bookRepo.addWord(bookId, detail.headword)
                _addState.value = AddState.Done
                showToast("已加入「$bookName」")
            } catch (e: CancellationException) {
                // Sets the state back to Idle when the scope is cancelled, so the button is not
                // left stuck at Adding.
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

    /** 把 toast 文案推出去，自动 1.5s 收回。 */
    private fun showToast(text: String) {
        // Without this cancel, an older timer could hide the new toast before its full 1.5s.
        toastJob?.cancel()
        _toast.value = text
        toastJob = viewModelScope.launch {
            delay(TOAST_MS)
            if (!isActive) return@launch
            _toast.value = null
        }
    }

    /**
     * Only clears the message, and the suggestions, card and add state are kept.
     */
    fun dismissError() {
        _errorMessage.value = null
    }

    private companion object {
        /**
         * Input idle time before a lookup is sent. Each keystroke within 250ms cancels and
         * restarts the wait.
         */
        const val DEBOUNCE_MS = 250L
        /**
         * The most candidates asked for in each lookup.
         */
        const val SUGGEST_LIMIT = 5
        const val TOAST_MS = 1500L
    }
}
