/*
 * Runs one learning or review session: load picks a queue source (list pages or id batches through
 * wordSource, or the new-word or review queue through repo) and publishes the result as
 * SessionUiState through a single state flow. load must run first, because navigation, completion,
 * close, feedback and reselect act on the current Loaded value and do nothing otherwise. In the
 * Review phase a one-second countdown job counts secondsLeft down and submits Unknown at zero.
 * Other phases record a glimpse for each word the user leaves, at most once per word. Repository
 * writes run in viewModelScope, and their failures are ignored.
 */
package com.pelvalio.yoyowords.features.learning.session

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvalio.yoyowords.data.models.MemoryLevel
import com.pelvalio.yoyowords.data.models.WordListSort
import com.pelvalio.yoyowords.data.repositories.LearningSessionRepository
import com.pelvalio.yoyowords.data.repositories.SpellingWordSource
import com.pelvalio.yoyowords.features.learning.session.shared.SessionMode
import com.pelvalio.yoyowords.features.learning.session.shared.SessionPhase
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** 列表浏览模式单次加载的安全上限 */
const val LIST_BROWSE_MAX_FETCH = 50

/** 复习倒计时的初始秒数 */
const val REVIEW_COUNTDOWN_SECONDS = 30

/**
 * 统一学习 session ViewModel。
 * 覆盖学习三态（Learning / Spelling / Dictation）+ 复习（Review）。
 * 按 [source] 分支加载（[LearningSessionRepository]）；学习三态复用同一队列。
 * 仅 [SessionPhase.Review] 启 30 秒倒计时（超时未反馈 → 自动 unknown）。
 */
class LearningSessionViewModel(
  /** 词本 id。 */
  val bookId: String,
  /** 哪种会话体验：三态（反馈/拼写/默写）或复习。 */
  val phase: SessionPhase,
  /** 队列来源。 */
  val source: SessionMode,
  private val repo: LearningSessionRepository,
  /** 队列排序（列表来源用 [WordListSort.raw]，新词/复习用枚举）。 */
  private val sort: WordListSort = WordListSort.default,
  /** Review 模式下今日到期词数：< 1 则不拉队列、直接 Empty。默认 MAX = 不判。 */
  private val dueToday: Int = Int.MAX_VALUE,
  /** 列表来源的词详情取数（只在列表来源时必需，其余可空）。 */
  private val wordSource: SpellingWordSource? = null,
) : ViewModel() {

  /**
   * Each action reads the current value and writes back a modified copy, so the latest snapshot is
   * the only session state.
   */
  private val _state = MutableStateFlow<SessionUiState>(SessionUiState.Loading)
  val state: StateFlow<SessionUiState> = _state.asStateFlow()

  /**
   * Holds at most one countdown, because startTimer cancels any earlier job before it assigns a
   * new one.
   */
  private var timerJob: Job? = null

  /** glimpse 去重：会话内已打点词 id，避免同词重复打点。 */
  private val glimpsedWordIds = mutableSetOf<String>()

  /** 入队：按来源取词队列；列表来源用 [wordSource] 拉词详情。 */
  fun load() {
    // The state is set before the coroutine starts, so a repeated load shows Loading at once.
    _state.value = SessionUiState.Loading
    viewModelScope.launch {
      try {
        when (source) {
          is SessionMode.ListBrowse -> loadListWords(source.startEntryId, wordIds = null)
          is SessionMode.ListMulti -> loadListWords(null, wordIds = source.wordIds)
          else -> when (phase) {
            SessionPhase.Learning, SessionPhase.Spelling, SessionPhase.Dictation -> loadNewWords()
            SessionPhase.Review -> loadReview()
          }
        }
      } catch (e: Exception) {
        // Any exception from the loaders, including a missing wordSource, ends as Failed with its
        // message or a fallback text.
        _state.value = SessionUiState.Failed(e.message ?: "加载失败")
      }
    }
  }

  private suspend fun loadListWords(startEntryId: String?, wordIds: List<String>?) {
    val src = wordSource ?: throw IllegalStateException("列表入口 session 需要 wordSource，但未注入")
    // ListBrowse passes null ids and fetches one page from startEntryId, capped at
    // LIST_BROWSE_MAX_FETCH. ListMulti fetches exactly the given ids.
    val words = if (wordIds == null) {
      src.fetchBrowseQueue(
        bookId, sort = sort.raw, startEntryId = startEntryId, cursor = null, limit = LIST_BROWSE_MAX_FETCH,
      ).items
    } else {
      src.fetchBatchByIds(bookId, wordIds, sort = sort.raw)
    }
    if (words.isEmpty()) {
      _state.value = SessionUiState.Empty
      return
    }
    // Here total equals words.size, unlike the repo loaders, where total is the server count.
    _state.value = SessionUiState.Loaded(words, index = 0, total = words.size)
    // List sources in Review phase get the countdown but no initialLevels.
    if (phase == SessionPhase.Review) startTimer()
  }

  private suspend fun loadNewWords() {
    val page = repo.fetchNewWordQueue(bookId, sort, limit = 1000)
    // total takes page.total, which can differ from the number of items fetched (at most
    // 1000).
    _state.value = if (page.items.isEmpty()) SessionUiState.Empty
    else SessionUiState.Loaded(page.items, index = 0, total = page.total)
  }

  private suspend fun loadReview() {
    // 今日到期 < 1 → 不拉队列，直接空。
    if (dueToday < 1) { _state.value = SessionUiState.Empty; return }
    val page = repo.fetchReviewQueue(bookId, sort, limit = 1000)
    if (page.items.isEmpty()) { _state.value = SessionUiState.Empty; return }
    val words = page.items.map { it.detail }
    // Each word's stored level becomes its initial level, which levelFor shows until feedback
    // overrides it. If an id repeats, the last entry wins.
    val mastered = page.items.associate { it.detail.id to it.currentLevel }
    _state.value = SessionUiState.Loaded(words, index = 0, total = page.total, initialLevels = mastered)
    startTimer()
  }

  // ── 导航：next/prev 离开当前词时打点（学习/拼写/默写）

  fun goNext() {
    val s = _state.value as? SessionUiState.Loaded ?: return
    // The bound is words.size, not total: with total 1500 and 1000 words fetched, goNext stops at
    // index 999.
    if (s.index + 1 >= s.words.size) return
    // The id is read before advanceTo, because advanceTo replaces the state.
    val skippedWordId = s.words[s.index].id
    advanceTo(s, s.index + 1)
    if (phase != SessionPhase.Review) markGlimpsedAsync(skippedWordId)  // 跳过当前即瞥过
  }

  fun goPrev() {
    val s = _state.value as? SessionUiState.Loaded ?: return
    if (s.index <= 0) return
    val skippedWordId = s.words[s.index].id
    advanceTo(s, s.index - 1)
    if (phase != SessionPhase.Review) markGlimpsedAsync(skippedWordId)
  }

  private fun advanceTo(s: SessionUiState.Loaded, newIndex: Int) {
    if (phase == SessionPhase.Review) {
      // 切词停旧计时；新词已反馈则不启、保留剩余秒数（退出重选）
      stopTimer()
      // A word that already has feedback keeps the current secondsLeft and gets no timer, so no
      // Unknown can be auto-submitted over it. An unanswered word restarts at
      // REVIEW_COUNTDOWN_SECONDS.
      val hasFeedback = s.feedbacks.containsKey(s.words[newIndex].id)
      _state.value = s.copy(
        index = newIndex,
        secondsLeft = if (hasFeedback) s.secondsLeft else REVIEW_COUNTDOWN_SECONDS,
        isReselecting = false,
      )
      if (!hasFeedback) startTimer()
    } else {
      _state.value = s.copy(index = newIndex)
    }
  }

  /** 学完/复习完：Completed。非复习时打点当前词；复习时停计时。 */
  fun markCompleted() {
    val s = _state.value as? SessionUiState.Loaded ?: return
    if (phase == SessionPhase.Review) stopTimer()
    else markGlimpsedAsync(s.words[s.index].id)
    // The count is the number of loaded words, not the server total.
    _state.value = SessionUiState.Completed(s.words.size)
  }

  /** 关闭会话（中途切走）：复习时停 timer（不提交，停在当前）；非复习中途退出也打点当前词。 */
  fun onClose() {
    val s = _state.value as? SessionUiState.Loaded ?: return
    if (phase == SessionPhase.Review) stopTimer() else markGlimpsedAsync(s.words[s.index].id)
  }

  /** 对当前词提交反馈：先本地停计时并记下反馈，再异步调 repo 入库（失败忽略）。 */
  fun submitFeedback(level: MemoryLevel) {
    val s = _state.value as? SessionUiState.Loaded ?: return
    val wordId = s.words[s.index].id
    // The timer stops before the state is written, so a late tick cannot submit Unknown over the
    // user's choice.
    stopTimer()
    // Feedback given again for the same word replaces the earlier level.
    _state.value = s.copy(
      feedbacks = s.feedbacks + (wordId to level),
      isReselecting = false,
    )
    viewModelScope.launch {
      // Errors are dropped, and the local feedback stays recorded either way.
      runCatching { repo.submitFeedback(bookId, wordId, level) }
    }
  }

  /** "重选"：重新显示反馈按钮（修正反馈，不重置倒计时）。 */
  fun enterReselect() {
    val s = _state.value as? SessionUiState.Loaded ?: return
    // Neither secondsLeft nor the timer is touched, so reselecting does not restart the countdown.
    _state.value = s.copy(isReselecting = true)
  }

  fun levelFor(wordId: String): MemoryLevel? =
    (_state.value as? SessionUiState.Loaded)?.levelFor(wordId)

  fun isRevealed(wordId: String): Boolean =
    (_state.value as? SessionUiState.Loaded)?.isRevealed(wordId) ?: false

  /** glimpse 打点（非复习 next/prev/完成/关闭）。会话内 Set 去重；入库失败忽略。 */
  private fun markGlimpsedAsync(wordId: String) {
    // Set.add returns false for an id already recorded, so each word is sent at most once per
    // ViewModel.
    if (!glimpsedWordIds.add(wordId)) return
    viewModelScope.launch {
      runCatching { repo.markGlimpsedIfNew(bookId, wordId) }
    }
  }

  private fun startTimer() {
    stopTimer()
    timerJob = viewModelScope.launch {
      while (true) {
        delay(1000)
        // State is read fresh on each tick, so a secondsLeft reset by navigation takes effect. The
        // loop ends once the state is no longer Loaded.
        val s = _state.value as? SessionUiState.Loaded ?: return@launch
        if (s.secondsLeft <= 0) return@launch
        val remaining = s.secondsLeft - 1
        _state.value = s.copy(secondsLeft = remaining)
        // Starting from 30, the 30th tick leaves 0 and submits Unknown. The stopTimer inside
        // submitFeedback cancels this same job.
        if (remaining == 0) {
          // 超时：自动 unknown。
          submitFeedback(MemoryLevel.Unknown)
          return@launch
        }
      }
    }
  }

  private fun stopTimer() {
    timerJob?.cancel()
    timerJob = null
  }

  override fun onCleared() {
    super.onCleared()
    stopTimer()
  }
}
