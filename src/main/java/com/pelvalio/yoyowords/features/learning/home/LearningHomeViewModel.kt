/*
 * Holds the learning home screen state and the trial status as two state flows, both filled by one
 * shared fetch. load and refresh show full loading only when no Loaded summary exists yet. Each
 * then fetches the home summary while the trial status is fetched in parallel.
 * resolveContinueLearning later reads the current Loaded summary to decide where learning
 * continues.
 */
package com.pelvalio.yoyowords.features.learning.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvalio.yoyowords.data.models.TrialStatus
import com.pelvalio.yoyowords.data.network.ApiException
import com.pelvalio.yoyowords.data.repositories.LearningHomeRepository
import com.pelvalio.yoyowords.data.repositories.ProfileRepository
import com.pelvalio.yoyowords.features.learning.session.shared.SessionPhase
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LearningHomeViewModel(
    private val repository: LearningHomeRepository,
    private val trialRepository: ProfileRepository,
) : ViewModel() {
    private val _state = MutableStateFlow<LearningHomeUiState>(LearningHomeUiState.Idle)
    val state: StateFlow<LearningHomeUiState> = _state.asStateFlow()
    /**
     * Stays null until a fetch completes; a failed trial fetch also sets it to null instead of
     * keeping the previous value.
     */
    private val _trialStatus = MutableStateFlow<TrialStatus?>(null)
    val trialStatus: StateFlow<TrialStatus?> = _trialStatus.asStateFlow()

    /** 尚无成功数据时先切到 Loading；已有成功数据时仅在后台静默刷新。 */
    fun load() {
        val showFullLoading = _state.value !is LearningHomeUiState.Loaded
        if (showFullLoading) {
            _state.value = LearningHomeUiState.Loading
        }
        viewModelScope.launch {
            fetchHomeAndTrial(isInitial = showFullLoading)
        }
    }

    /**
     * Unlike load, this suspends the caller until both fetches finish, so the caller can await
     * completion.
     */
    suspend fun refresh() {
        val showFullLoading = _state.value !is LearningHomeUiState.Loaded
        if (showFullLoading) {
            _state.value = LearningHomeUiState.Loading
        }
        fetchHomeAndTrial(isInitial = showFullLoading)
    }

    private suspend fun fetchHomeAndTrial(isInitial: Boolean) {
        coroutineScope {
            // Started before the home fetch so both requests run concurrently; runCatching turns
            // any failure into null, so it does not cancel the surrounding scope.
            val trialDeferred = async {
                runCatching { trialRepository.fetchTrialStatus() }.getOrNull()
            }
            try {
                val summary = repository.fetchHome()
                _state.value = LearningHomeUiState.Loaded(summary)
            } catch (e: ApiException) {
                // On a background refresh the previous Loaded state stays and the error is
                // dropped.
                if (isInitial) {
                    _state.value = LearningHomeUiState.Failed(e.message)
                }
            } catch (e: Exception) {
                if (isInitial) {
                    _state.value = LearningHomeUiState.Failed(e.message ?: "加载失败")
                }
            }
            // Awaited only after the home result is written, so the home state can update before
            // the trial request finishes.
            _trialStatus.value = trialDeferred.await()
        }
    }

    fun resolveContinueLearning(): ContinueLearningResolution {
        // Idle, Loading and Failed all count as having no book.
        val summary = (_state.value as? LearningHomeUiState.Loaded)?.summary
            ?: return ContinueLearningResolution.NoLearningBook
        val task = summary.todayTask
        val bookId = task.bookId ?: return ContinueLearningResolution.NoLearningBook
        val phase = resolvePhase(task.newCount, task.reviewCount)
            ?: return ContinueLearningResolution.EmptyTask
        return ContinueLearningResolution.Start(StartLearningContext(bookId = bookId, phase = phase))
    }

    companion object {
        /**
         * 取有任务的阶段：优先学习，其次复习。
         */
        fun resolvePhase(newCount: Int, reviewCount: Int): SessionPhase? = when {
            // Example: newCount 0 and reviewCount 3 give Review; both 0 give null, which
            // resolveContinueLearning maps to EmptyTask.
            newCount > 0 -> SessionPhase.Learning
            reviewCount > 0 -> SessionPhase.Review
            else -> null
        }
    }
}
