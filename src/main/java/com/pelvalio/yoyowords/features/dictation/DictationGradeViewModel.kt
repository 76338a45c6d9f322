/*
 * Drives the grading screen for one dictation session and keeps it in one UI state flow. After
 * loading the session detail, it either uploads a first photo and streams AI grading events, or
 * shows a saved report as per-word cards. submit starts one coroutine job that uploads the image,
 * collects grade events and passes each to handle. handle moves the phase from Streaming to
 * Finalized and then Complete, or to Failed. Trial or membership blocks are published separately
 * through trialGate, which the UI clears with dismissTrialGate.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvalio.yoyowords.data.models.AIGradeEvent
import com.pelvalio.yoyowords.data.models.AIGradeItem
import com.pelvalio.yoyowords.data.models.DictationReport
import com.pelvalio.yoyowords.data.models.DictationWord
import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType
import com.pelvalio.yoyowords.data.models.UploadedImageKind
import com.pelvalio.yoyowords.data.repositories.DictationRepository
import com.pelvalio.yoyowords.data.repositories.UploadsRepository
import com.pelvalio.yoyowords.data.repositories.toReport
import com.pelvalio.yoyowords.features.membership.TrialGate
import com.pelvalio.yoyowords.features.membership.asTrialGate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DictationGradeViewModel(
    private val sessionId: String,
    private val wordBookId: String?,
    initialWords: List<DictationWord>,
    private val initialDurationSec: Int,
    private val repo: DictationRepository,
    private val uploadsRepo: UploadsRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(DictationGradeUiState(words = initialWords))
    val uiState: StateFlow<DictationGradeUiState> = _uiState.asStateFlow()

    // 试用/会员拦截状态（见 TrialGate）。
    private val _trialGate = MutableStateFlow<TrialGate?>(null)
    val trialGate: StateFlow<TrialGate?> = _trialGate.asStateFlow()

    /** 拦截弹窗消费后调用，清除拦截状态。 */
    fun dismissTrialGate() {
        _trialGate.value = null
    }

    /**
     * The single grading coroutine; it is cancelled in onCleared, before each new submit and when
     * a screenshot state is seeded.
     */
    private var streamJob: Job? = null
    /**
     * Starts from the constructor value and may be replaced by the fetched report's duration; this
     * is the duration sent with the photo for grading.
     */
    private var durationSec: Int = initialDurationSec

    override fun onCleared() {
        streamJob?.cancel()
    }

    // 重新拉取会话详情，取其 words 与耗时（durationSec）；
    // 带首张照片则立即开始批改，否则回显后端已有报告。
    fun loadDetail(initialImageData: ByteArray?) {
        viewModelScope.launch {
            // If the fetch fails, detail is null, so the constructor words and duration stay and
            // no saved report is shown.
            val detail = runCatching { repo.fetchSessionDetail(sessionId) }.getOrNull()
            detail?.let {
                replaceWords(it.words)
                durationSec = it.report?.durationSec ?: durationSec
            }
            // submit returns Unit, never null, so the saved report is applied only when no image
            // was passed.
            initialImageData?.let { submit(it) } ?: applyExistingReport(detail?.report)
        }
    }

    // 替换听写单词（仅在当前还没有单词时生效）。
    private fun replaceWords(newWords: List<DictationWord>) {
        // A non-empty word list, such as the one given at construction, is never replaced by a
        // refetch.
        if (_uiState.value.words.isNotEmpty()) return
        _uiState.update { it.copy(words = newWords) }
    }

    /** 上传照片，流式批改并覆盖结果。 */
    fun submit(imageData: ByteArray) {
        val phase = _uiState.value.phase
        // 已在批改中 / 已拿到终态，不重复启动。
        if (phase is DictationGradePhase.Streaming || phase is DictationGradePhase.Finalized) return

        // Clearing the report and cards means a retry after Failed starts from an empty result.
        _uiState.update {
            it.copy(
                phase = DictationGradePhase.Streaming,
                report = null,
                gradedItems = emptyList(),
                analysisFailed = false,
                isStreamComplete = false,
            )
        }
        // Cancels any earlier job so that two streams never write into the same state.
        streamJob?.cancel()
        streamJob = viewModelScope.launch {
            // 1. 签名上传拿上传记录 id。
            val upload = try {
                uploadsRepo.signAndUpload(
                    imageData,
                    UploadedImageKind.DictationAnswer,
                    UploadAllowedMimeType.Jpeg,
                    null,
                )
            } catch (e: CancellationException) {
                // Cancellation is caught first and rethrown, so cancelling streamJob is not shown
                // as an upload failure.
                throw e
            } catch (e: Exception) {
                markFailed("图片上传失败：${e.message ?: "请稍后重试"}")
                // The grading stream never starts on this path, so completion has to be marked
                // here before returning.
                _uiState.update { it.copy(isStreamComplete = true) }
                return@launch
            }

            // 2. 流式批改，逐个事件交给 handle。
            try {
                // The word list is read once here, so later changes to state do not affect this
                // request.
                repo.gradePhotoStream(sessionId, wordBookId, _uiState.value.words, durationSec, upload.id)
                    .collect { event -> handle(event) }
            } catch (e: CancellationException) {
                // Rethrown for the same reason as above, so cancellation never becomes a Failed
                // phase.
                throw e
            } catch (e: Exception) {
                // 试用/会员拦截 → 记下拦截状态，并用其标题作为失败文案。
                val gate = e.asTrialGate()
                if (gate != null) _trialGate.value = gate
                markFailed(gate?.title ?: (e.message ?: "批改失败，请稍后重试"))
            }
            // 3. 流结束或批改出错后都标记 isStreamComplete。
            _uiState.update { it.copy(isStreamComplete = true) }
        }
    }

    internal fun handle(event: AIGradeEvent) {
        when (event) {
            is AIGradeEvent.ItemGraded -> {
                // 同一 wordId 只记一次。
                _uiState.update { cur ->
                    if (cur.gradedItems.any { it.wordId == event.item.wordId }) cur else cur.copy(gradedItems = cur.gradedItems + event.item)
                }
            }
            is AIGradeEvent.Graded -> {
                _uiState.update {
                    // The report built here is the one that later Analysis events add to.
                    it.copy(phase = DictationGradePhase.Finalized, report = event.result.toReport(sessionId))
                }
            }
            is AIGradeEvent.Analysis -> _uiState.update {
                // An analysis that arrives before any report exists is dropped, because the report
                // is still null.
                it.copy(report = it.report?.withAnalysis(event.aiAnalysis))
            }
            is AIGradeEvent.Error -> _uiState.update {
                // After Finalized, an error only flags the analysis and keeps the grade; before
                // Finalized, it fails the whole grading.
                if (it.phase is DictationGradePhase.Finalized) it.copy(analysisFailed = true)
                else it.copy(phase = DictationGradePhase.Failed(event.message))
            }
            AIGradeEvent.Done -> _uiState.update {
                // 流结束却仍在批改中（未拿到终态）→ 按失败兜底
                when {
                    // Finalized is checked first, so a finished grade always becomes Complete; a
                    // Failed phase falls through to else and is kept.
                    it.phase is DictationGradePhase.Finalized -> it.copy(phase = DictationGradePhase.Complete)
                    it.analysisFailed -> it.copy(phase = DictationGradePhase.Complete)
                    it.phase is DictationGradePhase.Streaming -> it.copy(phase = DictationGradePhase.Failed("批改未完成"))
                    else -> it
                }
            }
        }
    }

    // 已有报告时回显全部判定卡：错词取报告中的错答，其余按正确处理。
    private fun applyExistingReport(report: DictationReport?) {
        if (report == null) return
        _uiState.update { state ->
            val items = state.gradedItems.ifEmpty {
                // For example, with words [apple, book] and a mistake for book, card 1 marks apple
                // correct with its own headword as the answer, and card 2 shows the wrong answer
                // for book; the index is 1-based.
                val mistakeBy = report.mistakes.associateBy { it.wordId }
                state.words.mapIndexed { index, word ->
                    mistakeBy[word.id]?.let { m ->
                        AIGradeItem(
                            index = index + 1,
                            wordId = word.id,
                            headword = m.headword,
                            userAnswer = m.userAnswer,
                            correct = false,
                            mistakeHint = m.mistakeHint,
                        )
                    } ?: AIGradeItem(
                        index = index + 1,
                        wordId = word.id,
                        headword = word.headword,
                        userAnswer = word.headword,
                        correct = true,
                        mistakeHint = null,
                    )
                }
            }
            state.copy(phase = DictationGradePhase.Finalized, report = report, gradedItems = items)
        }
    }

    private fun markFailed(message: String) {
        // Only the phase changes here; callers set isStreamComplete themselves.
        _uiState.update { it.copy(phase = DictationGradePhase.Failed(message)) }
    }

    // ── 截图专用：停止批改流，直接喂入固定状态 ──
    fun seedForScreenshot(state: DictationGradeUiState) {
        streamJob?.cancel()
        // The job is cancelled first, so no stream event can overwrite the seeded state.
        _uiState.value = state
    }
}
