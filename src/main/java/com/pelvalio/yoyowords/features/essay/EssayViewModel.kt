/*
 * Streams an essay for the target headwords from the repository and feeds each text delta to a
 * markup parser. Each delta publishes a parser snapshot as the Streaming phase, and the end of the
 * stream publishes the finalized result as Ready. A stream error event or a thrown exception
 * becomes the Failed phase. If it maps to a trial gate, trialGate is also set and stays until the
 * UI dismisses it. Only one job is held in streamJob: start skips while it is active, and
 * regenerate, stopStream and seedForScreenshot each cancel it first.
 */
package com.pelvalio.yoyowords.features.essay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelvalio.yoyowords.data.models.EssayDifficulty
import com.pelvalio.yoyowords.data.models.EssayStreamEvent
import com.pelvalio.yoyowords.data.repositories.EssayRepository
import com.pelvalio.yoyowords.features.membership.TrialGate
import com.pelvalio.yoyowords.features.membership.asTrialGate
import com.pelvalio.yoyowords.features.membership.trialGateForCode

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 短文会话：在 [viewModelScope] 内流式生成一篇短文并实时解析标记。
 * 生成失败给出失败文案（可 regenerate 重试）。
 */
class EssayViewModel(
    /** 目标词 headword 列表。 */
    val targetHeadwords: List<String>,
    private val repo: EssayRepository,
    private val difficulty: EssayDifficulty = EssayDifficulty.BEGINNER,
    private val wordCount: Int? = null,
    includeTranslation: Boolean = true,
) : ViewModel() {

    private val _uiState = MutableStateFlow(EssayUiState(includeTranslation = includeTranslation))
    val uiState: StateFlow<EssayUiState> = _uiState.asStateFlow()

    /**
     * 付费拦截。null = 无拦截。由 UI 关闭（[dismissTrialGate]）。
     */
    private val _trialGate = MutableStateFlow<TrialGate?>(null)
    val trialGate: StateFlow<TrialGate?> = _trialGate.asStateFlow()

    /** 关闭付费拦截。 */
    fun dismissTrialGate() {
        _trialGate.value = null
    }

    private var streamJob: Job? = null

    /** 开始生成；已在生成中则忽略。 */
    fun start() {
        // A finished or cancelled job is not active, so start can launch a new stream after
        // completion, failure or stopStream.
        if (streamJob?.isActive == true) return
        kickoff()
    }

    /** 重新生成（取消当前生成）。 */
    fun regenerate() = kickoff()

    /** 停止当前生成。 */
    fun stopStream() {
        streamJob?.cancel()
        streamJob = null
    }

    private fun kickoff() {
        // Cancelling first stops the old collector before the new one writes phases, so two
        // streams do not interleave their updates.
        streamJob?.cancel()
        _uiState.update { it.copy(phase = EssayPhase.Generating) }
        streamJob = viewModelScope.launch { runStream() }
    }

    private suspend fun runStream() {
        val parser = EssayMarkupParser()
        // Starts as the requested level, and a Meta event replaces it with the server's level for
        // the Done label. For example, a B2 request that gets Meta "A2" is labelled 初级.
        var cefr: String? = difficulty.cefr
        try {
            repo.generateStream(targetHeadwords, difficulty.cefr, wordCount).collect { event ->
                when (event) {
                    is EssayStreamEvent.Meta -> cefr = event.level
                    is EssayStreamEvent.Delta -> {
                        parser.feed(event.text)
                        val snap = parser.snapshot()
                        _uiState.update { it.copy(phase = EssayPhase.Streaming(snap)) }
                    }
                    is EssayStreamEvent.Done -> {
                        val reviewed = parser.finalize(null, event.approxWordCount, difficultyLabel(cefr))
                        _uiState.update { it.copy(phase = EssayPhase.Ready(reviewed)) }
                    }
                    is EssayStreamEvent.Error -> {
                        // A gate's title takes precedence over the server message in the Failed
                        // text.
                        val gate = trialGateForCode(event.code)
                        if (gate != null) _trialGate.value = gate
                        _uiState.update {
                            it.copy(phase = EssayPhase.Failed(gate?.title ?: event.message))
                        }
                    }
                }
            }
        } catch (e: CancellationException) {
            // kotlinx's CancellationException is an alias of this java.util.concurrent class, so
            // this catches coroutine cancellation before the general Exception branch.
            throw e // 协程取消须继续传播（stopStream / 离场取消），不当生成失败展示
        } catch (e: Exception) {
            // 其余异常 → 失败兜底。
            val gate = e.asTrialGate() // 异常可映射为付费拦截
            if (gate != null) _trialGate.value = gate
            _uiState.update {
                // Falls back from the gate title, to the exception message, to the fixed retry
                // text.
                it.copy(phase = EssayPhase.Failed(gate?.title ?: (e.message ?: "生成失败，请稍后重试")))
            }
        }
    }

    /** server 难度 cefr → UI 难度标签。 */
    private fun difficultyLabel(cefr: String?): String = when (cefr) {
        "A2" -> "初级"
        "B2" -> "高级"
        else -> "中级"
    }

    /**
     * 截图用：把 UI 直接设为给定状态。取消进行中的 stream，免得写路径覆盖掉该状态。
     */
    fun seedForScreenshot(state: EssayUiState) {
        // Without this cancel, a running stream's next update would overwrite the seeded state.
        streamJob?.cancel()
        _uiState.value = state
    }
}
