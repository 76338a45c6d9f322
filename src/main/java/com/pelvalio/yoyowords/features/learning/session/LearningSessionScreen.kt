/*
 * Renders a learning or review session from the view model's state flow, showing a spinner, an
 * empty screen, a failure screen, a completion screen or the loaded card deck. The loaded view
 * stacks a top bar, a swipeable card carousel and a bottom area. Taps and swipes call back into
 * the view model (goNext, goPrev, markCompleted, submitFeedback, enterReselect, onClose), and the
 * state it emits next recomposes the screen. The view model's phase picks the titles, whether
 * review cards start hidden, and which bottom area appears.
 */
package com.pelvalio.yoyowords.features.learning.session

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.pelvalio.yoyowords.data.models.WordDetail
import com.pelvalio.yoyowords.features.common.LearningCompleteView
import com.pelvalio.yoyowords.features.learning.session.shared.ReviewFeedbackBanner
import com.pelvalio.yoyowords.features.learning.session.shared.ReviewFeedbackButtons
import com.pelvalio.yoyowords.features.learning.session.shared.SessionPhase
import com.pelvalio.yoyowords.features.learning.session.shared.StudyCardCarousel
import com.pelvalio.yoyowords.features.learning.session.shared.StudyCardContentSection
import com.pelvalio.yoyowords.features.learning.session.shared.StudyCardHeader
import com.pelvalio.yoyowords.features.learning.session.shared.StudyCardHeadwordSection
import com.pelvalio.yoyowords.features.learning.session.shared.StudyCardHiddenSlot
import com.pelvalio.yoyowords.features.learning.session.shared.StudyCardSurface
import com.pelvalio.yoyowords.features.learning.session.shared.StudyCardTrailing
import com.pelvalio.yoyowords.features.learning.session.shared.StudyTopBar
import com.pelvalio.yoyowords.features.learning.session.shared.StudyTopBarTrailing
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 学习会话顶层 UI.
 *
 * 按 state 区分显示 Loading/Failed/Empty/Completed/Loaded.
 */
@Composable
fun LearningSessionScreen(
    vm: LearningSessionViewModel,
    onClose: () -> Unit = {},
) {
    // Collection pauses while the lifecycle is below STARTED, and each new emission recomposes the
    // when below.
    val state by vm.state.collectAsStateWithLifecycle()

    // The Unit key runs this once each time the screen enters composition, and load is called only
    // while the state is still Loading, so coming back to a screen that already has state does not
    // start another load.
    LaunchedEffect(Unit) {
        if (state is SessionUiState.Loading) vm.load()
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(BrandColors.surfaceBg),
        contentAlignment = Alignment.TopStart
    ) {
        when (val s = state) {
            is SessionUiState.Loading -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = BrandColors.brand)
                }
            }
            is SessionUiState.Empty -> {
                EmptyState(
                    phase = vm.phase,
                    label = vm.source.defaultCloseButtonLabel,
                    onClose = onClose,
                )
            }
            is SessionUiState.Failed -> {
                // The retry button calls load directly, so a failed load can be run again without
                // leaving the screen.
                FailedState(s.message, vm::load)
            }
            is SessionUiState.Completed -> {
                // The title and subtitle wording depend on the phase, and totalCount fills the
                // subtitle; the button label and the hint both reuse the source's close label.
                LearningCompleteView(
                    title = if (vm.phase == SessionPhase.Review) "词义巩固完成!" else "新词学习完成!",
                    subtitle = if (vm.phase == SessionPhase.Review)
                        "本轮巩固了 ${s.totalCount} 个单词"
                    else
                        "本轮学习了 ${s.totalCount} 个新词",
                    onClose = onClose,
                    buttonLabel = vm.source.defaultCloseButtonLabel,
                    hint = vm.source.defaultCloseButtonLabel,
                )
            }
            is SessionUiState.Loaded -> {
                LoadedSession(vm, s, onClose)
            }
        }
    }
}

@Composable
private fun LoadedSession(
    model: LearningSessionViewModel,
    state: SessionUiState.Loaded,
    onClose: () -> Unit,
) {
    val isReview = model.phase == SessionPhase.Review
    val words = state.words
    val index = state.index
    // Raising total to at least the list size keeps the counter and progress in range, for example
    // state.total 3 with 5 words gives total 5.
    val total = state.total.coerceAtLeast(words.size)
    // displayIndex is 1-based and capped at total: index 4 with total 5 shows 5/5 and progress
    // 1.0.
    val displayIndex = (index + 1).coerceAtMost(total)
    // This covers only the card on screen, and it is combined with isReselecting to form the flag
    // passed to the review timer.
    val revealedInReview = isReview && state.isRevealed(words[index].id)

    // onIndexChange ignores the index it receives and always treats the swipe as a step forward
    // from the captured index; on the last card it marks the session completed instead of
    // advancing. The close action notifies the view model before calling the caller's onClose.
    Column(Modifier.fillMaxSize()) {
        // 顶部栏
        StudyTopBar(
            title = if (isReview) "词义巩固 · $displayIndex/$total" else "新词学习 · $displayIndex/$total",
            progress = displayIndex.toDouble() / total,
            onClose = { model.onClose(); onClose() },
            trailing = if (isReview)
                StudyTopBarTrailing.Timer(state.secondsLeft, revealedInReview && !state.isReselecting)
            else StudyTopBarTrailing.None,
            modifier = Modifier.padding(top = 8.dp),
            subtitle = model.source.defaultCloseButtonLabel,
        )

        // 卡片 carousel, 最后一张之后标记完成
        StudyCardCarousel(
            words = words,
            index = index,
            onIndexChange = {
                if (index + 1 >= words.size) model.markCompleted() else model.goNext()
            },
            onPrev = { model.goPrev() },
            modifier = Modifier.weight(1f),
        ) { word ->
            SessionCard(state, word, isReview)
        }

        // 底部区(复习模式 feedback buttons 或翻页提示)
        if (isReview) {
            ReviewBottomArea(model, state)
        } else {
            // In the learning phase there is no feedback step, so the bottom area is only a swipe
            // hint.
            Text(
                "左右滑动卡片切换单词",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                color = BrandColors.inkMuted,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * In the learning phase every card shows its content at once. In review a card shows the hidden
 * slot until state.isRevealed returns true for its id, and its header shows the memory level
 * instead of the favourite star.
 */
@Composable
private fun SessionCard(
    state: SessionUiState.Loaded,
    word: WordDetail,
    isReview: Boolean,
) {
    val revealed = !isReview || state.isRevealed(word.id)
    val level = if (isReview) state.levelFor(word.id) else null

    StudyCardSurface {
        StudyCardHeader(
            levelLabel = word.sourceTag,
            trailing = if (isReview) StudyCardTrailing.MemoryLevelTrailing(level) else StudyCardTrailing.Star(word.isFavorited),
        )
        StudyCardHeadwordSection(word)
        Divider(color = BrandColors.lineSoft)
        if (revealed) {
            // The flag passed here is the review mode, not the local revealed value, so in the
            // learning phase the content section gets false even though it is shown.
            StudyCardContentSection(word, revealed = isReview)
        } else {
            StudyCardHiddenSlot()
        }
    }
}

/**
 * Reads the current word from the index, so each swipe changes which feedback entry is checked.
 */
@Composable
private fun ReviewBottomArea(model: LearningSessionViewModel, state: SessionUiState.Loaded) {
    val current = state.words[state.index]
    // The banner replaces the buttons once feedback is stored for this word, unless the user has
    // asked to reselect; the two flags are complements, so exactly one branch of the when runs.
    val showFeedbackReveal = state.feedbacks.containsKey(current.id) && !state.isReselecting
    val showFeedbackButtons = !showFeedbackReveal

    Column(
        Modifier
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        when {
            showFeedbackButtons -> {
                Text("你认识这个单词吗?", color = BrandColors.inkPrimary, fontSize = 15.sp, fontWeight = FontWeight.Black)
                Text("点击下方按钮查看释义", color = BrandColors.inkMuted, fontSize = 12.sp)
                Spacer(Modifier.height(8.dp))
                // Choosing a level hands it to the view model, which records it in feedbacks and
                // so switches this area to the banner.
                ReviewFeedbackButtons(onSelect = { level -> model.submitFeedback(level) })
            }
            showFeedbackReveal -> {
                val currentLevel = state.feedbacks[current.id]
                // The map lookup is nullable, so the banner and hint appear only when a level is
                // actually stored.
                currentLevel?.let {
                    // Reselect flips isReselecting in the view model, which brings the feedback
                    // buttons back for the same word.
                    ReviewFeedbackBanner(it, onReselect = { model.enterReselect() })
                    Text("左右滑动卡片继续复习", color = BrandColors.inkMuted, fontSize = 12.sp)
                }
            }
        }
    }
}

/**
 * The phase chooses both the title and the emoji, while the subtitle is the same for both phases.
 */
@Composable
private fun EmptyState(phase: SessionPhase, label: String, onClose: () -> Unit) {
    LearningCompleteView(
        title = if (phase == SessionPhase.Review) "目前没有需要复习的单词" else "本书没有未学新词了",
        subtitle = "去添加一些单词，或换一本词书继续",
        onClose = onClose,
        buttonLabel = label,
        hint = label,
        emoji = if (phase == SessionPhase.Review) "😌" else "🎉",
    )
}

/**
 * Shows the error message centred on screen, with a retry button that runs the callback it is
 * given.
 */
@Composable
private fun FailedState(message: String, onRetry: () -> Unit) {
    Column(
        Modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("⚠️", fontSize = 32.sp)
        Spacer(Modifier.height(12.dp))
        Text(message, color = BrandColors.inkSecondary, fontSize = 14.sp, textAlign = TextAlign.Center)
        Spacer(Modifier.height(12.dp))
        TextButton(onClick = onRetry) { Text("重试") }
    }
}
