/*
 * Renders a spelling session by switching on the phase in the view model's UI state. It shows a
 * spinner while loading, a result panel on failure or finish, and the playing body while a word is
 * being played or revealed. The screen only reads state and forwards taps to the view model, which
 * moves the phase on: letters, backspace, hint, skip, replay, next group and close confirmation.
 * Loading starts once, from a launched effect, if the phase is Loading when the screen first
 * composes. The result panel also serves as the error view, and it shows an empty state when no
 * questions were asked and there is no error.
 */
package com.pelvalio.yoyowords.features.spelling

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.pelvalio.yoyowords.data.models.SpellingSessionStats
import com.pelvalio.yoyowords.features.common.SessionGroupResultView
import com.pelvalio.yoyowords.features.common.SessionHeaderTitle
import com.pelvalio.yoyowords.features.common.SessionResultMeta
import com.pelvalio.yoyowords.features.common.SessionResultStat
import com.pelvalio.yoyowords.features.learning.session.shared.SpellingItem
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * Fixed red for the wrong-answer stat row; the other colors come from BrandColors.
 */
private val ErrorRed = Color(0xFFEF4444)

/**
 * 拼写模式顶层 Composable。
 *
 *  - 未指定 closeButtonLabel 时使用 vm.source 的默认关闭按钮文案。
 *  - [onClose] 在结果页关闭会话时调用。
 */
@Composable
fun SpellingScreen(
    vm: SpellingViewModel,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    closeButtonLabel: String? = null,
) {
    // Collected with the lifecycle, so each new state recomposes the screen only while it is at
    // least started.
    val state by vm.uiState.collectAsStateWithLifecycle()
    // An explicit label always wins; otherwise the default label from the view model's source is
    // used.
    val closeLabel = closeButtonLabel ?: vm.source.defaultCloseButtonLabel

    // Keyed on Unit, so this runs once per entry into composition and not on later phase changes;
    // retries after a failure go through the result panel's buttons instead.
    LaunchedEffect(Unit) {
        if (state.phase is SpellingPhase.Loading) vm.load()
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(BrandColors.surfaceBg),
        contentAlignment = Alignment.TopStart,
    ) {
        // On failure, empty stats plus the message turn the panel into an error view, and both
        // buttons retry the load. On finish, the primary button replays the group and the
        // secondary button starts the next one.
        when (val phase = state.phase) {
            is SpellingPhase.Loading -> CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = BrandColors.brand,
            )
            is SpellingPhase.Failed -> SpellingResultPanel(
                stats = SpellingSessionStats.EMPTY,
                message = phase.message,
                closeLabel = closeLabel,
                groupHeader = null,
                onPrimary = vm::load,
                onSecondary = vm::load,
                onCloseSession = onClose,
            )
            is SpellingPhase.Finished -> SpellingResultPanel(
                stats = phase.stats,
                message = null,
                closeLabel = closeLabel,
                groupHeader = SessionHeaderTitle.groupHeader("拼写挑战", state.groupIndex, state.totalGroups),
                onPrimary = vm::replayCurrentGroup,
                onSecondary = vm::startNextGroup,
                onCloseSession = onClose,
            )
            is SpellingPhase.Playing,
            is SpellingPhase.Revealing -> PlayingBody(vm, state, closeLabel)
        }
    }
}

/**
 * Shows the header, combo badge, prompt card, letter boxes, action row and keyboard for the
 * Playing and Revealing phases. Its close button only opens a confirmation dialog, and the view
 * model's confirmClose is called only once the user confirms.
 */
@Composable
private fun PlayingBody(
    model: SpellingViewModel,
    state: SpellingUiState,
    closeLabel: String,
) {
    // Held with remember, so an open dialog is dropped whenever this body leaves composition, for
    // example when the phase switches to Finished.
    var showCloseDialog by remember { mutableStateOf(false) }
    // The item is taken from both Playing and Revealing, so the card and letter boxes stay on
    // screen while the answer is revealed.
    val item: SpellingItem? = when (val p = state.phase) {
        is SpellingPhase.Playing -> p.item
        is SpellingPhase.Revealing -> p.item
        else -> null
    }
    // This is false during Revealing, because the safe cast yields null there.
    val hintUsed = (state.phase as? SpellingPhase.Playing)?.hintUsed == true
    val revealingOutcome = (state.phase as? SpellingPhase.Revealing)?.outcome
    // The keyboard and the action row are both disabled exactly when a reveal outcome is present.
    val disableKeyboard = revealingOutcome != null

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SpellingHeader(
            secondsLeft = state.perWordSecondsLeft,
            totalSeconds = model.perWordTotalSecondsForView,
            currentIndex = state.currentIndex,
            total = state.total,
            groupIndex = state.groupIndex,
            totalGroups = state.totalGroups,
            closeLabel = closeLabel,
            onClose = { showCloseDialog = true },
            modifier = Modifier.padding(top = 8.dp),
        )

        // 连击行（≥2 才显示）
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A combo of 1 shows nothing, while 2 or more shows the badge. The row keeps its fixed
            // 32dp height either way, so the content below does not shift.
            if (state.combo >= 2) {
                ComboBadge(state.combo)
            }
        }

        // 中间区域：提示 + 卡片 + 输入框
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        ) {
            // If no item is available, this middle area stays empty but still takes up its
            // weighted space.
            if (item != null) {
                Text(
                    text = "请拼写出对应的英文单词",
                    color = BrandColors.inkSecondary,
                    fontSize = 13.sp,
                )
                SpellingPromptCard(
                    word = item.word,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
                Text(
                    text = "输入拼写",
                    color = BrandColors.inkMuted,
                    fontSize = 12.sp,
                )
                // One box per letter of the lowercased headword, the letters the view model judges;
                // the counter below counts the same letters.
                LetterBoxesRow(
                    answerLetters = item.word.headword.lowercase().filter { it.isLetter() },
                    input = state.input,
                    outcome = revealingOutcome,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
                // For a headword such as "New York" the total is 7, because the space is not
                // counted. The numerator is the raw input length.
                Text(
                    text = "${state.input.length} / ${item.word.headword.count { it.isLetter() }} 字母",
                    color = BrandColors.inkMuted,
                    fontSize = 12.sp,
                )
            }
        }

        // 操作按钮行
        SpellingActionsRow(
            hintUsed = hintUsed,
            revealing = disableKeyboard,
            onHint = model::onTapHint,
            onSkip = model::onTapSkip,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 8.dp),
        )

        // 字母键盘（revealing 期间禁用）
        LetterKeyboard(
            enabled = !disableKeyboard,
            onTapLetter = model::appendLetter,
            onBackspace = model::backspace,
        )
    }

    // Confirming hides the dialog and then asks the view model to close; the screen's onClose is
    // not called from here. Tapping outside the dialog or choosing Continue only hides it.
    if (showCloseDialog) {
        AlertDialog(
            onDismissRequest = { showCloseDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showCloseDialog = false
                    model.confirmClose()
                }) { Text("退出") }
            },
            dismissButton = {
                TextButton(onClick = { showCloseDialog = false }) { Text("继续") }
            },
            title = { Text("退出拼写挑战？") },
            text = { Text("确定要退出本次拼写吗？") },
        )
    }
}

/**
 * Builds the result view from session stats, or the error view when message is non-null. In the
 * error case the stat rows and meta lines are left empty, the failure title is used and the
 * next-group option is turned off. With no message and a total of zero or less, it shows the empty
 * state instead.
 */
@Composable
private fun SpellingResultPanel(
    stats: SpellingSessionStats,
    message: String?,
    closeLabel: String,
    groupHeader: String?,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
    onCloseSession: () -> Unit,
) {
    // 无错误且没有任何题目时展示空态
    if (message == null && stats.total <= 0) {
        EmptyResult(closeLabel = closeLabel, onClose = onCloseSession)
        return
    }
    // Formats elapsed seconds as minutes and zero-padded seconds, so 125 gives "2:05" and 59 gives
    // "0:59". It uses the default locale.
    val durationText = String.format(
        "%d:%02d",
        stats.elapsedSeconds / 60,
        stats.elapsedSeconds % 60,
    )
    // hasNextGroup can only be true when there is no error and the stats report a following group.
    SessionGroupResultView(
        title = if (message == null) "挑战完成!" else "无法开始挑战",
        hasNextGroup = message == null && stats.hasNextGroup,
        onPrimaryAction = onPrimary,
        onSecondaryAction = onSecondary,
        onCloseSession = onCloseSession,
        statRows = if (message == null) listOf(
            SessionResultStat(
                Icons.Filled.CheckCircle,
                BrandColors.accentGreen,
                "正确",
                "${stats.correctCount}",
            ),
            SessionResultStat(
                Icons.Filled.Cancel,
                ErrorRed,
                "错误",
                "${stats.wrongCount}",
            ),
            SessionResultStat(
                Icons.Filled.SkipNext,
                BrandColors.inkMuted,
                "跳过",
                "${stats.skippedCount}",
            ),
        ) else emptyList(),
        meta = if (message == null) listOf(
            SessionResultMeta(
                Icons.Outlined.Schedule,
                BrandColors.accentOrange,
                "用时 $durationText",
            ),
            SessionResultMeta(
                Icons.Filled.LocalFireDepartment,
                BrandColors.accentOrange,
                "最高连击 ×${stats.bestCombo}",
            ),
        ) else emptyList(),
        closeButtonLabel = closeLabel,
        secondaryActionLabel = closeLabel,
        groupProgressText = groupHeader,
        errorMessage = message,
    )
}

/**
 * The empty state for a finished session with no questions; its single button closes the session.
 */
@Composable
private fun EmptyResult(closeLabel: String, onClose: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BrandColors.surfaceBg),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // Spacers separate the icon, the text and the button with fixed gaps.
        Text("📭", fontSize = 40.sp)
        Spacer(Modifier.height(16.dp))
        Text("本词书暂无可拼写的词", color = BrandColors.inkPrimary, fontSize = 18.sp)
        Spacer(Modifier.height(24.dp))
        // The box acts as a button: a tap anywhere in the 52dp rounded area calls onClose.
        Box(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .fillMaxWidth()
                .height(52.dp)
                .background(BrandColors.brand, RoundedCornerShape(14.dp))
                .clickable(onClick = onClose),
            contentAlignment = Alignment.Center,
        ) {
            // White text on the brand background, showing the same close label as the other result
            // views.
            Text(closeLabel, color = Color.White, fontSize = 16.sp)
        }
    }
}
