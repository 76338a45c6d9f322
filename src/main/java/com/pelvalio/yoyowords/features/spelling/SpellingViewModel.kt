/*
 * Runs a spelling drill. It pulls words in groups from a source picked by the entry mode and
 * presents them one at a time, with an optional per-word countdown. Typed letters are judged
 * against each headword, and the whole screen state is published through one StateFlow. Control
 * flows from load or startNextGroup through the fetch functions into startGroup and then
 * startItem. Each answer, skip or timeout passes through applyOutcome, which waits out a reveal
 * pause and then calls advance, until finishSession runs. The queue, results, paging cursors and
 * both jobs are plain mutable fields that share state across these calls. Session recording is
 * best-effort: if startSession, submitAttempt or finish throws, the error is swallowed and
 * practice carries on.
 */
package com.pelvalio.yoyowords.features.spelling

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvalio.yoyowords.data.models.SpellingOutcome
import com.pelvalio.yoyowords.data.models.SpellingResultEntry
import com.pelvalio.yoyowords.data.models.SpellingSessionStats
import com.pelvalio.yoyowords.data.models.WordDetail
import com.pelvalio.yoyowords.data.repositories.SpellingSessionRepository
import com.pelvalio.yoyowords.data.repositories.SpellingSessionStart
import com.pelvalio.yoyowords.data.repositories.SpellingWordSource
import com.pelvalio.yoyowords.features.learning.session.shared.SessionMode
import com.pelvalio.yoyowords.features.learning.session.shared.SpellingItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 拼写流程编排 ViewModel。按入口来源（[SessionMode]）分组拉题：
 * - **逐词限时**：[SpellingSettings.perWordSeconds]，0=不限时；超时记一次「timed out」并自动跳到下一题。
 * - **下一组**：[SpellingSettings.groupSize]，按入口来源分页补齐队列。
 * - **连击**：连续正确累加，错/跳过/超时清零；记录本次最高连击 [SpellingUiState.bestCombo]。
 * - **结果即时反馈**：每题判定后停留约 1.2s 显示对/错/提示/跳过，再进入下一题。
 * - **会话落库**：开始时 `startSession`，每题 `submitAttempt`，结束（完成全部/跳出）`finish`。
 */
class SpellingViewModel(
    val bookId: String,
    val bookName: String,
    val source: SessionMode,
    private val wordSource: SpellingWordSource,
    private val spellingRepo: SpellingSessionRepository,
    settings: SpellingSettings = SpellingSettings.DEFAULT,
) : ViewModel() {

    /**
     * Acts as both the slice size and the page size. A value of 0 makes every take return nothing,
     * so startGroup finishes at once with zeroed stats.
     */
    private val groupSize: Int = settings.groupSize
    /**
     * Any value of 0 or below turns the countdown off, because startPerWordTimer returns before
     * launching.
     */
    private val perWordTotalSeconds: Int = settings.perWordSeconds
    /**
     * When false, both the input and the target are lowercased before they are compared, so
     * "Apple" and "apple" match.
     */
    private val caseSensitive: Boolean = settings.caseSensitive

    /**
     * Exposes the configured limit unchanged. A value of 0 or below means no countdown is running.
     */
    val perWordTotalSecondsForView: Int
        get() = perWordTotalSeconds

    /**
     * The countdown is seeded with the full limit, so the first render already shows the starting
     * value.
     */
    private val _uiState = MutableStateFlow(SpellingUiState(perWordSecondsLeft = perWordTotalSeconds))
    val uiState: StateFlow<SpellingUiState> = _uiState.asStateFlow()

    /**
     * The current group only. currentIndex in the UI state indexes into this list.
     */
    private var queue: List<SpellingItem> = emptyList()
    /**
     * Reset for each group or replay. makeStats counts outcomes from it, so it only ever reflects
     * the current group.
     */
    private var results: MutableList<SpellingResultEntry> = mutableListOf()
    /**
     * Stays null until startSession returns, and stays null for good if that call fails. While it
     * is null, no attempts are submitted and finish is never called.
     */
    private var currentSessionId: String? = null
    /**
     * The baseline for elapsedSeconds. It is reset whenever a group starts or is replayed.
     */
    private var sessionStartedAtMs: Long = 0L

    /**
     * Drives the per-word countdown. It is cancelled on every outcome so that a stale tick cannot
     * time out the next word.
     */
    private var perWordTimerJob: Job? = null
    /**
     * Holds the delayed advance after a reveal. It is cancelled before a new one is launched, so
     * only one pending advance exists at a time.
     */
    private var revealJob: Job? = null

    // 各来源的「剩余分页游标」。
    private var pendingPoolItems: List<SpellingItem> = emptyList() // 词库/词本：预拉的剩余题
    /**
     * Browse items already fetched but not yet played. They are consumed before the next page is
     * requested.
     */
    private var prefetchedBrowseItems: List<SpellingItem> = emptyList() // 列表浏览：预拉的剩余题
    /**
     * Null means the browse source has no further page.
     */
    private var browseCursor: String? = null // 列表浏览：下一页 cursor
    private var pendingWordIds: List<String> = emptyList() // 多选：剩余待练 ID
    /**
     * Copied into the stats as hasNextGroup. It decides whether a next group is offered.
     */
    private var hasMoreInSource: Boolean = false

    // ── 生命周期 ──

    /** 首次进入：拉第一组 + 建会话。 */
    fun load() {
        // Loading is set synchronously, before the fetch coroutine starts.
        _uiState.update { it.copy(phase = SpellingPhase.Loading) }
        viewModelScope.launch {
            try {
                // Any exception from fetching or starting the group becomes Failed, with the
                // message or a fallback text.
                val first = fetchInitialGroup()
                startGroup(first)
            } catch (e: Exception) {
                _uiState.update { it.copy(phase = SpellingPhase.Failed(e.message ?: "无法开始挑战")) }
            }
        }
    }

    /** 重拼当前组。 */
    fun replayCurrentGroup() {
        if (queue.isEmpty()) return
        // Clearing the id first means attempts made before the new startSession returns are not
        // submitted anywhere.
        currentSessionId = null
        cancelAllTasks()
        results = mutableListOf()
        sessionStartedAtMs = nowMs()
        // groupIndex, total and totalGroups are left alone, because the queue is the same.
        _uiState.update { it.copy(combo = 0, bestCombo = 0) }
        // Play starts before the session request, so a slow or offline repository never delays the
        // first word.
        startItem(0)
        viewModelScope.launch {
            currentSessionId = try {
                spellingRepo.startSession(makeStartRequest(queue)).sessionId
            } catch (_: Throwable) {
                null // 离线不阻断练习
            }
        }
    }

    /** 拉下一组并继续。 */
    fun startNextGroup() {
        // Cancelling first stops a pending reveal from advancing into the old queue while the next
        // group loads.
        cancelAllTasks()
        _uiState.update { it.copy(phase = SpellingPhase.Loading) }
        viewModelScope.launch {
            try {
                val next = fetchNextGroup()
                // An empty group ends as Finished with zeroed stats. hasNextGroup still reflects
                // whatever the fetch left in hasMoreInSource.
                if (next.isEmpty()) {
                    _uiState.update {
                        it.copy(phase = SpellingPhase.Finished(makeStats(emptyProgress = true)))
                    }
                    return@launch
                }
                // groupIndex only increases when a non-empty group actually starts.
                _uiState.update { it.copy(groupIndex = it.groupIndex + 1) }
                startGroup(next)
            } catch (e: Exception) {
                _uiState.update { it.copy(phase = SpellingPhase.Failed(e.message ?: "无法开始挑战")) }
            }
        }
    }

    /** 离开时取消定时器（不结束会话）。 */
    fun cancelOnDisappear() = cancelAllTasks()

    /** 仅截图用：直接注入界面状态与队列。 */
    fun seedForScreenshot(state: SpellingUiState, queue: List<SpellingItem>) {
        // Jobs are stopped so that a running timer or reveal cannot overwrite the injected state.
        cancelAllTasks()
        this.queue = queue
        _uiState.value = state
    }

    // ── 输入（全键盘 / 系统键盘共用）──

    /** 全键盘按键：把一个字母写入当前输入框。 */
    fun appendLetter(c: Char) {
        // Keys are ignored during Loading, Revealing, Finished and Failed.
        if (_uiState.value.phase !is SpellingPhase.Playing) return
        onInputChanged(_uiState.value.input + c)
    }

    /** 全键盘退格。 */
    fun backspace() {
        if (_uiState.value.phase !is SpellingPhase.Playing) return
        val cur = _uiState.value.input
        if (cur.isEmpty()) return
        onInputChanged(cur.dropLast(1))
    }

    /** 输入变化（含全键盘 / 系统键盘）：过滤到字母并截到目标长度，写满即自动提交判定。 */
    fun onInputChanged(newValue: String) {
        val phase = _uiState.value.phase
        if (phase !is SpellingPhase.Playing) {
            // Outside Playing, any pending input is wiped, so keystrokes made during the reveal
            // pause are dropped.
            if (_uiState.value.input.isNotEmpty()) _uiState.update { it.copy(input = "") }
            return
        }
        val target = targetOf(phase.item.word)
        val cleaned = if (caseSensitive) newValue else newValue.lowercase()
        // Non-letters are removed and the result is capped at the target length. For example, the
        // target "ice cream" becomes "icecream" (8 letters), and typing "ice-creamy" keeps
        // "icecream".
        val letters = cleaned.filter { it.isLetter() }.take(target.length)
        _uiState.update { it.copy(input = letters) }
        // Submission happens automatically once every letter is present. Because of the cap, the
        // input can never be longer than the target.
        if (letters.length == target.length) submit()
    }

    /** 提示键：仅首字母，且本轮只能用一次；用过则判定为「提示后正确」。 */
    fun onTapHint() {
        (_uiState.value.phase as? SpellingPhase.Playing)?.let { playing ->
            if (playing.hintUsed) return
            // An empty headword makes the hint a no-op. The hint uses the headword's first
            // character and writes it straight into the input, which bypasses the letter filter.
            val head = playing.item.word.headword.firstOrNull() ?: return
            val hint = (if (caseSensitive) head else head.lowercaseChar()).toString()
            _uiState.update {
                // hintUsed becomes true, which turns a later correct answer into CORRECT_WITH_HINT
                // and blocks a second hint.
                it.copy(phase = SpellingPhase.Playing(playing.item, true), input = hint)
            }
        }
    }

    /** 跳过：当前词记 skipped，进入下一词（连击清零）。 */
    fun onTapSkip() {
        val playing = _uiState.value.phase as? SpellingPhase.Playing ?: return
        // A skip is recorded even when letters have been typed, and the partial input is sent as
        // lastInput.
        applyOutcome(playing.item, SpellingOutcome.SKIPPED)
    }

    /** 关闭拼写：取消，若会话进行中则 finish 走完成态。 */
    fun confirmClose() {
        cancelAllTasks()
        // Ends with Finished stats whatever the phase, but finish is only sent if a session id is
        // still held.
        finishSession()
    }

    // ── 拉题：按来源分页 ──

    private suspend fun fetchInitialGroup(): List<SpellingItem> = when (val src = source) {
        is SessionMode.WordbookDetail -> loadInitialPool(src.sort.raw)
        is SessionMode.LearningHome -> loadInitialPool(src.sort.raw)
        is SessionMode.ListBrowse -> {
            // Asks for one item more than a group. With groupSize 10, 11 are requested: 10 are
            // played and 1 is kept to show that more exist.
            val page = wordSource.fetchBrowseQueue(
                bookId, src.sort.raw, src.startEntryId, null, groupSize + 1,
            )
            val all = page.items.map { SpellingItem(it) }
            val first = all.take(groupSize)
            prefetchedBrowseItems = all.drop(groupSize)
            browseCursor = page.nextCursor
            hasMoreInSource = prefetchedBrowseItems.isNotEmpty() || browseCursor != null
            // The browse total is unknown, so no group count is shown.
            _uiState.update { it.copy(totalGroups = null) }
            first
        }
        is SessionMode.ListMulti -> {
            // With 25 ids and groupSize 10, 10 are fetched now, 15 wait in pendingWordIds, and
            // totalGroups is 3.
            val firstIds = src.wordIds.take(groupSize)
            val restIds = src.wordIds.drop(groupSize)
            val items = wordSource.fetchBatchByIds(bookId, firstIds, src.sort.raw)
            pendingWordIds = restIds
            hasMoreInSource = restIds.isNotEmpty()
            _uiState.update {
                it.copy(totalGroups = if (src.wordIds.isEmpty()) null else groupCount(src.wordIds.size, groupSize))
            }
            items.map { SpellingItem(it) }
        }
        // 临时词表的词已随入口传入，不再拉接口；单组不续页。
        is SessionMode.Adhoc -> {
            // Ad hoc items are used whole as a single group, whatever groupSize is.
            hasMoreInSource = false
            _uiState.update { it.copy(totalGroups = 1) }
            src.items
        }
    }

    private suspend fun loadInitialPool(sort: String): List<SpellingItem> {
        // The pool is fetched once, up to MAX_POOL_FETCH items. Later groups are sliced from
        // memory with no further requests.
        val page = wordSource.fetchSpellingQueue(bookId, sort, MAX_POOL_FETCH)
        val all = page.items.map { SpellingItem(it) }
        val first = all.take(groupSize)
        pendingPoolItems = all.drop(groupSize)
        hasMoreInSource = pendingPoolItems.isNotEmpty()
        _uiState.update {
            // The group count comes from the server's total, not from the items received. Rounding
            // up, a total of 23 with size 10 gives 3 groups, and a size of 0 or less gives 1.
            it.copy(totalGroups = if (page.total > 0) groupCount(page.total, groupSize) else null)
        }
        return first
    }

    private suspend fun fetchNextGroup(): List<SpellingItem> = when (val src = source) {
        is SessionMode.WordbookDetail, is SessionMode.LearningHome -> {
            // No network call is made here. This only advances through the list that was
            // prefetched earlier.
            val next = pendingPoolItems.take(groupSize)
            pendingPoolItems = pendingPoolItems.drop(groupSize)
            hasMoreInSource = pendingPoolItems.isNotEmpty()
            next
        }
        is SessionMode.ListBrowse -> {
            // 先消费预拉的，不够再拉下一页 cursor 补齐。
            val group = prefetchedBrowseItems.take(groupSize).toMutableList()
            prefetchedBrowseItems = prefetchedBrowseItems.drop(groupSize)
            val cursor = browseCursor
            if (group.size < groupSize && cursor != null) {
                // The +1 keeps one item ahead. With size 10 and 1 prefetched, 9 are needed, 10 are
                // requested, 9 are taken and 1 is kept.
                val need = groupSize - group.size + 1
                val page = wordSource.fetchBrowseQueue(bookId, src.sort.raw, null, cursor, need)
                val fetched = page.items.map { SpellingItem(it) }
                val more = groupSize - group.size
                group.addAll(fetched.take(more))
                prefetchedBrowseItems = fetched.drop(more)
                browseCursor = page.nextCursor
            }
            // More exists if leftovers remain or a cursor is still held, even if the next page
            // turns out to be empty.
            hasMoreInSource = prefetchedBrowseItems.isNotEmpty() || browseCursor != null
            group
        }
        is SessionMode.ListMulti -> {
            if (pendingWordIds.isEmpty()) {
                hasMoreInSource = false
                emptyList()
            } else {
                // Ids are removed from the pending list before the fetch, so a failed fetch loses
                // that batch.
                val ids = pendingWordIds.take(groupSize)
                pendingWordIds = pendingWordIds.drop(groupSize)
                val details = wordSource.fetchBatchByIds(bookId, ids, src.sort.raw)
                hasMoreInSource = pendingWordIds.isNotEmpty()
                details.map { SpellingItem(it) }
            }
        }
        is SessionMode.Adhoc -> {
            // Ad hoc mode never has a second group.
            hasMoreInSource = false
            emptyList()
        }
    }

    // ── 起组 / 状态机 ──

    private fun startGroup(items: List<SpellingItem>) {
        queue = items
        // An empty first group skips play and goes straight to Finished.
        if (queue.isEmpty()) {
            _uiState.update { it.copy(phase = SpellingPhase.Finished(makeStats(emptyProgress = true))) }
            return
        }
        results = mutableListOf()
        sessionStartedAtMs = nowMs()
        _uiState.update { it.copy(combo = 0, bestCombo = 0, currentIndex = 0, total = queue.size) }
        startItem(0)
        // The session id arrives asynchronously. Outcomes recorded before it is set are not
        // submitted.
        viewModelScope.launch {
            currentSessionId = try {
                spellingRepo.startSession(makeStartRequest(items)).sessionId
            } catch (_: Throwable) {
                null // 离线不阻断练习
            }
        }
    }

    private fun makeStartRequest(items: List<SpellingItem>): SpellingSessionStart {
        // Only headwords are sent, in the order they will be played.
        val headwords = items.map { it.word.headword }
        return when (val src = source) {
            is SessionMode.WordbookDetail, is SessionMode.LearningHome,
            is SessionMode.ListBrowse, is SessionMode.ListMulti ->
                SpellingSessionStart.FromWordBook(bookId, headwords)
            is SessionMode.Adhoc -> {
                val photoId = src.sourceImageId
                // A photo source id selects FromPhoto. Without one, the session is Temporary.
                if (photoId != null) SpellingSessionStart.FromPhoto(headwords, photoId)
                else SpellingSessionStart.Temporary(headwords)
            }
        }
    }

    private fun submit() {
        val playing = _uiState.value.phase as? SpellingPhase.Playing ?: return
        val target = targetOf(playing.item.word)
        // Only letters reach the input, and targetOf strips the same non-letters, so the lengths
        // and characters line up for comparison.
        val typed = if (caseSensitive) _uiState.value.input else _uiState.value.input.lowercase()
        val outcome = when {
            // A hint only changes the result when the final spelling is right. A wrong answer
            // after a hint is plain WRONG.
            typed == target && playing.hintUsed -> SpellingOutcome.CORRECT_WITH_HINT
            typed == target -> SpellingOutcome.CORRECT
            else -> SpellingOutcome.WRONG
        }
        applyOutcome(playing.item, outcome)
    }

    private fun applyOutcome(item: SpellingItem, outcome: SpellingOutcome) {
        // The timer is stopped first so a timeout cannot fire during the reveal and record a
        // second outcome.
        perWordTimerJob?.cancel()
        when (outcome) {
            SpellingOutcome.CORRECT -> _uiState.update {
                val c = it.combo + 1
                it.copy(combo = c, bestCombo = maxOf(it.bestCombo, c))
            }
            // Hinted answers neither grow nor break the streak. For example, correct, correct,
            // hinted leaves combo at 2, then a wrong answer resets it to 0 while bestCombo stays
            // 2.
            SpellingOutcome.CORRECT_WITH_HINT -> Unit // 连击不变
            SpellingOutcome.WRONG, SpellingOutcome.SKIPPED, SpellingOutcome.TIMED_OUT ->
                _uiState.update { it.copy(combo = 0) }
        }
        results.add(SpellingResultEntry(item.word, outcome))
        // Read before the phase changes. An empty input, as from a skip or a timeout with nothing
        // typed, is sent as null.
        val lastInput = _uiState.value.input.ifEmpty { null }
        _uiState.update { it.copy(phase = SpellingPhase.Revealing(item, outcome)) }

        // 落库本次结果（best-effort，不阻断连击/进度）。
        val sid = currentSessionId
        // The id is captured now, so a later replay that clears it does not change where this
        // attempt goes.
        if (sid != null) {
            val wordId = item.word.id
            viewModelScope.launch {
                try { spellingRepo.submitAttempt(sid, wordId, outcome, lastInput, null) }
                catch (_: Throwable) { /* best-effort */ }
            }
        }

        // 停留约 1.2s 反馈，再推进。
        revealJob?.cancel()
        revealJob = viewModelScope.launch {
            delay(REVEAL_DELAY_MS)
            // The job is cancelled when the view disappears or a group changes, which prevents
            // advance on a stale queue.
            if (!isActive) return@launch
            advance()
        }
    }

    private fun advance() {
        val next = _uiState.value.currentIndex + 1
        // After the last word, the session is finished instead of indexing past the end of the
        // queue.
        if (next >= queue.size) finishSession() else startItem(next)
    }

    private fun startItem(idx: Int) {
        // idx must be within the queue, and callers guarantee this.
        val item = queue[idx]
        _uiState.update {
            it.copy(
                phase = SpellingPhase.Playing(item, false),
                input = "",
                perWordSecondsLeft = perWordTotalSeconds,
                currentIndex = idx,
            )
        }
        // Each word gets a fresh countdown starting from the full limit.
        startPerWordTimer()
    }

    /** 逐词限时：1 秒递减展示，归零即超时（记 timed out、自动下一词）。0=不限时。 */
    private fun startPerWordTimer() {
        perWordTimerJob?.cancel()
        if (perWordTotalSeconds <= 0) return
        perWordTimerJob = viewModelScope.launch {
            while (isActive) {
                delay(ONE_SECOND_MS)
                if (!isActive) return@launch
                // Each tick reads the current state and floors it at 0. With a 15-second limit,
                // the 15th tick hits 0 and triggers a timeout.
                val left = (_uiState.value.perWordSecondsLeft - 1).coerceAtLeast(0)
                _uiState.update { it.copy(perWordSecondsLeft = left) }
                if (left == 0) {
                    handleTimeout()
                    return@launch
                }
            }
        }
    }

    /** 超时：记 timed out、自动下一词。 */
    private fun handleTimeout() {
        // A timeout is ignored if an answer already moved the phase out of Playing.
        val playing = _uiState.value.phase as? SpellingPhase.Playing ?: return
        applyOutcome(playing.item, SpellingOutcome.TIMED_OUT)
    }

    private fun finishSession() {
        perWordTimerJob?.cancel()
        revealJob?.cancel()
        // Stats are built from the results so far. Closing early still reports queue.size as the
        // total.
        _uiState.update { it.copy(phase = SpellingPhase.Finished(makeStats(emptyProgress = false))) }
        val sid = currentSessionId
        if (sid != null) {
            // Elapsed time is fixed at the moment of finishing, not when the coroutine runs.
            val elapsed = elapsedSeconds()
            viewModelScope.launch {
                try { spellingRepo.finish(sid, elapsed) } catch (_: Throwable) { /* best-effort */ }
            }
            // Cleared so a repeated close does not send finish again.
            currentSessionId = null
        }
    }

    private fun makeStats(emptyProgress: Boolean): SpellingSessionStats =
        if (emptyProgress) {
            // Every count is 0, but hasNextGroup still reflects the source.
            SpellingSessionStats(0, 0, 0, 0, 0, 0, hasMoreInSource)
        } else {
            SpellingSessionStats(
                total = queue.size,
                correctCount = results.count {
                    it.outcome == SpellingOutcome.CORRECT || it.outcome == SpellingOutcome.CORRECT_WITH_HINT
                },
                wrongCount = results.count {
                    // Timeouts count as wrong. After closing at word 3 of 10, the counts add up to
                    // 3 while total stays 10.
                    it.outcome == SpellingOutcome.WRONG || it.outcome == SpellingOutcome.TIMED_OUT
                },
                skippedCount = results.count { it.outcome == SpellingOutcome.SKIPPED },
                bestCombo = _uiState.value.bestCombo,
                elapsedSeconds = elapsedSeconds(),
                hasNextGroup = hasMoreInSource,
            )
        }

    // ── 工具 ──

    private fun cancelAllTasks() {
        // Nulling the fields after cancelling lets later ?.cancel() calls become no-ops.
        perWordTimerJob?.cancel()
        revealJob?.cancel()
        perWordTimerJob = null
        revealJob = null
    }

    /**
     * The headword's letters only, as the input keeps them: a phrase's spaces, hyphens and
     * apostrophes aren't typed.
     */
    private fun targetOf(word: WordDetail): String =
        (if (caseSensitive) word.headword else word.headword.lowercase()).filter { it.isLetter() }

    /**
     * Whole seconds, rounded down. 61,900 ms gives 61, and a backwards clock change gives 0.
     */
    private fun elapsedSeconds(): Int =
        ((nowMs() - sessionStartedAtMs) / ONE_SECOND_MS).toInt().coerceAtLeast(0)

    /**
     * Wall-clock time, so changes to the device clock shift elapsed times.
     */
    private fun nowMs(): Long = System.currentTimeMillis()

    /**
     * groupCount rounds up and falls back to 1 when the size is 0 or negative.
     */
    companion object {
        /** 词库分页一次拉取的上限。 */
        const val MAX_POOL_FETCH = 1000

        /** 逐词计时刻度 / 反馈停留时长（毫秒）。 */
        private const val ONE_SECOND_MS = 1000L
        // The pause during which Revealing is shown before advance runs.
        private const val REVEAL_DELAY_MS = 1200L

        /** 词总数按每组大小 ceil（size≤0 兜回 1）。 */
        internal fun groupCount(total: Int, size: Int): Int = if (size > 0) (total + size - 1) / size else 1
    }
}
