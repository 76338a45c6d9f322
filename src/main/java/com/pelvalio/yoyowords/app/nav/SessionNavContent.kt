/*
 * Shows the list-session destination, choosing a screen by the phase stored in the shared pending
 * state. When that state is null the effect pops back and nothing else is drawn; otherwise the
 * book id, book name and target feed a view model built for the chosen phase. Spelling and
 * dictation each have their own view model and screen, while learning and review share one. Each
 * screen's close action pops the back stack, and a finished dictation replaces the session with
 * its report.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.dictation.DictationSessionScreen
import com.pelvalio.yoyowords.features.dictation.DictationSessionViewModel
import com.pelvalio.yoyowords.features.learning.session.LearningSessionScreen
import com.pelvalio.yoyowords.features.learning.session.LearningSessionViewModel
import com.pelvalio.yoyowords.features.learning.session.shared.SessionPhase
import com.pelvalio.yoyowords.features.spelling.SpellingScreen
import com.pelvalio.yoyowords.features.spelling.SpellingViewModel

internal class SessionNavContent(
    private val navController: NavHostController,
    private val container: AppContainer,
    private val pendingListSession: MutableState<PendingListSession?>,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        val pending = pendingListSession.value
        // Only null is checked here. The state is read on each recomposition, so clearing it while
        // this entry is shown makes the next composition pop back.
        if (pending == null) {
            // 无待开始的会话数据时直接返回上一页
            LaunchedEffect(Unit) { navController.popBackStack() }
            return
        }
        // Destructuring follows the component order of PendingListSession: book id, book name,
        // target.
        val (bookId, bookName, target) = pending
        // target.phase only picks the branch; target.mode is passed to every view model as its
        // source.
        when (target.phase) {
            SessionPhase.Spelling -> {
                val vm: SpellingViewModel = viewModel {
                    SpellingViewModel(
                        bookId = bookId,
                        bookName = bookName,
                        source = target.mode,
                        wordSource = container.spellingWordSource,
                        spellingRepo = container.spellingSessionRepository,
                    )
                }
                SpellingScreen(vm = vm, onClose = { navController.popBackStack() })
            }
            SessionPhase.Dictation -> {
                val vm: DictationSessionViewModel = viewModel {
                    DictationSessionViewModel(
                        bookId = bookId,
                        bookName = bookName,
                        settings = container.settingsStore.loadDictation(),
                        wordBookRepo = container.wordBookRepository,
                        dictationRepo = container.dictationRepository,
                        speaker = container.ttsSpeaker,
                        source = target.mode,
                        wordSource = container.spellingWordSource,
                    )
                }
                DictationSessionScreen(
                    vm = vm,
                    onClose = { navController.popBackStack() },
                    onFinished = { sessionId, title ->
                        // 结束后直接进报告替换当前会话页
                        navController.popBackStack()
                        navController.navigate(dictationReportRoute(sessionId, title, bookId))
                    },
                )
            }
            SessionPhase.Learning, SessionPhase.Review -> {
                val lvm: LearningSessionViewModel = viewModel {
                    // Learning and Review share this view model, which receives target.phase to
                    // tell them apart.
                    LearningSessionViewModel(
                        bookId = bookId,
                        phase = target.phase,
                        source = target.mode,
                        repo = container.learningSessionRepository,
                        wordSource = container.spellingWordSource,
                    )
                }
                LearningSessionScreen(vm = lvm, onClose = { navController.popBackStack() })
            }
        }
    }
}
