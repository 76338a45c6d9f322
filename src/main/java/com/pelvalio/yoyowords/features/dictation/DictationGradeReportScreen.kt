/*
 * Renders the grading report for one dictation session, driven by the grade view model's UI state
 * flow and its trial gate flow. The top-level composable collects both flows with lifecycle
 * awareness and shows the trial gate dialog whenever the gate is set. While the phase is
 * Streaming, the top bar arrow and the system back gesture both route through the same
 * leave-confirmation dialog. The list stacks a top bar, header card and stat tiles, then either a
 * retry card on failure or the AI analysis, mistakes and session word sections. Every section
 * reads the same state snapshot, preferring the finished report when it exists and falling back to
 * streamed data until then.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.pelvalio.yoyowords.data.models.DictationMistake
import com.pelvalio.yoyowords.data.models.DictationSessionRow
import com.pelvalio.yoyowords.features.membership.TrialGateDialog
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * Used for the lowest accuracy band in accentColorFor and for the user's wrong answer text in
 * MistakeRow.
 */
private val ErrorRed = Color(0xFFEF4444)

// Grade report screen: handles streaming → terminal transitions, the top-bar
// back button + custom leave dialog (with `BackHandler` for the Android
// gesture while streaming), the streamed mistake / correct word light-up, and
// the terminal report (正确率 hero, stats tiles, AI 分析, 错词, 本次单词).
// The back button is drawn inline.
@Composable
fun DictationGradeReportScreen(
    row: DictationSessionRow,
    vm: DictationGradeViewModel,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    /** Invoked after the trial gate is dismissed through the dialog's first callback. */
    onTrialDismissed: () -> Unit = {},
) {
    // Each new emission recomposes the whole screen, so every section below always sees one
    // consistent snapshot of state.
    val state by vm.uiState.collectAsStateWithLifecycle()
    // 免费版 trial gate. Renders nothing when null.
    val trialGate by vm.trialGate.collectAsStateWithLifecycle()
    // The first dialog callback dismisses the gate in the view model and then calls
    // onTrialDismissed, in that order. The second callback only dismisses, so the caller is not
    // notified on that path.
    trialGate?.let { gate ->
        TrialGateDialog(
            gate,
            { vm.dismissTrialGate(); onTrialDismissed() },
            vm::dismissTrialGate,
        )
    }
    // This is recomputed on every recomposition, so once the phase leaves Streaming the
    // BackHandler turns off and handleBack closes directly.
    val streaming = state.phase is DictationGradePhase.Streaming
    // Kept with remember, so the flag lives only as long as this composition; it starts false
    // whenever the screen enters composition.
    var showLeaveConfirm by remember { mutableStateOf(false) }

    // Streaming prompts the leave dialog; everything else closes.
    val handleBack: () -> Unit = {
        if (streaming) showLeaveConfirm = true else onClose()
    }
    // Only enabled while streaming; otherwise the system back event falls through to whatever
    // outer back handling exists, and onClose is not called here.
    BackHandler(enabled = streaming) {
        showLeaveConfirm = true
    }

    // The dialog does not depend on streaming, so if the stream ends while it is open it stays
    // visible until the user picks a button or dismisses it.
    if (showLeaveConfirm) {
        AlertDialog(
            onDismissRequest = { showLeaveConfirm = false },
            title = { Text(text = "确定要离开？") },
            text = { Text(text = "批改流还在进行中，离开会中止本次批改，你已听写的内容不会保存。") },
            confirmButton = {
                TextButton(onClick = {
                    showLeaveConfirm = false
                    onClose()
                }) { Text("离开") }
            },
            dismissButton = {
                TextButton(onClick = { showLeaveConfirm = false }) { Text("继续批改") }
            },
        )
    }
    // Copied into a local val so the `is Failed` check below can smart-cast and read
    // phase.message; a property read through the delegated state cannot be smart-cast.
    val phase = state.phase
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(BrandColors.surfaceBg),
    ) {
        // Every section is its own item, and several of them emit nothing depending on state, so
        // the visible set changes as the stream progresses.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Receives handleBack, so tapping the arrow follows the same streaming rule as the
            // gesture.
            item { TopBar(onBack = handleBack) }
            // 正确率 hero — big % or 待计算, accent-colored.
            item { HeaderCard(row = row, state = state) }
            // Two stat tiles — 总词数 / 错词.
            item { StatTiles(state = state) }
            // On Failed, the header and stat tiles still render from whatever the state holds,
            // while the analysis, mistakes and session word sections are replaced by the retry
            // card.
            if (phase is DictationGradePhase.Failed) {
                // Failure branch — retry card with the failure message.
                item { RetryCard(message = phase.message) }
            } else {
                // AI 分析 card.
                item { AiAnalysisCard(state = state) }
                // 错词列表 — streamed during the stream, report mistakes once
                // the report is available.
                item { MistakesSection(state = state) }
                // 本次单词 — lights up per word during the stream.
                item { SessionWordsSection(state = state) }
            }
        }
    }
}

// A top row hosts the Material back arrow + a centered title.
@Composable
internal fun TopBar(onBack: () -> Unit) {
    // The two equal-weight spacers split the leftover width evenly, and the trailing 24dp spacer
    // matches the icon's width, so the title sits at the row's true center.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // clickable is applied after size, so the tap target is just the 24dp icon, with no extra
        // padding.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
            tint = BrandColors.inkPrimary,
            modifier = Modifier
                .size(24.dp)
                .clickable(onClick = onBack),
        )
        Spacer(Modifier.weight(1f))
        Text(
            text = "听写报告",
            color = BrandColors.inkPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.weight(1f))
        // Symmetric placeholder so the title stays optically centered.
        Spacer(Modifier.size(24.dp))
    }
}

// Accent gradient card — book title + 正确率.
@Composable
internal fun HeaderCard(row: DictationSessionRow, state: DictationGradeUiState) {
    // The report is null while grading is still running, which yields the 待计算 text and the null
    // branch of accentColorFor.
    val report = state.report
    val percent = report?.accuracyDisplay ?: "待计算"
    // Example: an accuracyPercent of 85.0 falls in the 70 band and picks BrandColors.brand.
    val accentColor = accentColorFor(report?.accuracyPercent)

    // The gradient runs from the accent at 92% alpha to the same accent at full alpha, and the
    // card keeps a minimum height of 220dp.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .heightIn(min = 220.dp)
            .background(
                brush = Brush.linearGradient(
                    listOf(
                        accentColor.copy(alpha = 0.92f),
                        accentColor,
                    ),
                ),
                shape = RoundedCornerShape(22.dp),
            ),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Long session titles are cut to a single line, so the card height does not grow with
            // the title.
            Text(
                text = row.title,
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 14.sp,
                maxLines = 1,
            )
            Text(
                text = percent,
                color = Color.White,
                fontSize = 56.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            Text(
                text = "正确率",
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 13.sp,
            )
        }
    }
}

/**
 * Branches are tested top-down and the first match wins. A value of 90 or more gives green, 70 up
 * to 90 gives brand, and 50 up to 70 gives orange. Anything lower, including negative values and
 * NaN (every comparison is false), gives ErrorRed. A null value shares brand with the 70 band.
 * Example: 69.9 gives orange, while 49.99 gives ErrorRed.
 */
private fun accentColorFor(accuracyPercent: Double?): Color = when {
    accuracyPercent == null -> BrandColors.brand
    accuracyPercent >= 90.0 -> BrandColors.accentGreen
    accuracyPercent >= 70.0 -> BrandColors.brand
    accuracyPercent >= 50.0 -> BrandColors.accentOrange
    else -> ErrorRed
}

// 总词数 (total) + 错词 (wrong).
@Composable
internal fun StatTiles(state: DictationGradeUiState) {
    // The total prefers the report's count. Before a report exists it shows "--" when there are no
    // words, or the live word count otherwise.
    val report = state.report
    val total = when {
        report != null -> report.totalCount.toString()
        state.words.isEmpty() -> "--"
        else -> state.words.size.toString()
    }
    // With a report, the wrong count is derived rather than read from the mistakes list; for
    // example, totalCount 20 and correctCount 17 give "3". Before the report, it counts streamed
    // mistakes, so it reads "0" rather than "--".
    val wrong = when {
        report != null -> (report.totalCount - report.correctCount).toString()
        else -> state.streamedMistakes.size.toString()
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Both tiles have weight 1f, so they split the row's width equally after the 10dp gap.
        StatTile("总词数", total, "个单词", Modifier.weight(1f))
        StatTile("错词", wrong, "个", Modifier.weight(1f))
    }
}

/**
 * The caller's modifier, which carries the weight, comes before background, so the rounded
 * background fills the full weighted width.
 */
@Composable
private fun StatTile(
    title: String,
    value: String,
    unit: String,
    modifier: Modifier,
) {
    Column(
        modifier = modifier
            .background(BrandColors.cardBg, RoundedCornerShape(16.dp))
            .padding(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(text = title, color = BrandColors.inkMuted, fontSize = 12.sp)
        Text(
            text = value,
            color = BrandColors.inkPrimary,
            fontSize = 22.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        Text(text = unit, color = BrandColors.inkMuted, fontSize = 11.sp)
    }
}

// 错词列表. Renders nothing while there are no mistakes and no report yet;
// with a report and zero mistakes it shows the perfect-score card.
@Composable
internal fun MistakesSection(state: DictationGradeUiState) {
    val report = state.report
    // Once a report exists, its mistakes replace the streamed list, even when the report's list is
    // empty.
    val mistakes: List<DictationMistake> = report?.mistakes ?: state.streamedMistakes
    // During the stream, the section first appears with the first streamed mistake. After the
    // report arrives, it always shows.
    if (mistakes.isEmpty() && state.report == null) return

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = "错词列表",
            color = BrandColors.inkPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.ExtraBold,
            modifier = Modifier.padding(start = 4.dp),
        )
        // An empty list reaches this point only when a report is present, so this branch means a
        // graded session with no mistakes.
        if (mistakes.isEmpty()) {
            // Perfect score card.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(BrandColors.cardBg, RoundedCornerShape(16.dp))
                    .padding(vertical = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Icon(
                    imageVector = Icons.Filled.Verified,
                    contentDescription = null,
                    tint = BrandColors.accentGreen,
                    modifier = Modifier.size(26.dp),
                )
                Text(
                    text = "全部正确，太棒了！",
                    color = BrandColors.inkSecondary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // This is a plain Column inside a single lazy item, so every mistake row is
                // composed at once, however long the list is.
                mistakes.forEach { mistake -> MistakeRow(mistake) }
            }
        }
    }
}

@Composable
private fun MistakeRow(mistake: DictationMistake) {
    // A single weighted column holds the text, so long answers or hints wrap within the card
    // width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(BrandColors.cardBg, RoundedCornerShape(16.dp))
            .padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = mistake.headword,
                color = BrandColors.inkPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            // An empty userAnswer is shown as the （未识别） placeholder rather than as blank text
            // after the colon.
            Text(
                text = "你的答案：${mistake.userAnswer.ifEmpty { "（未识别）" }}",
                color = ErrorRed,
                fontSize = 12.sp,
            )
            // The hint line appears only when the hint is non-null and non-empty; otherwise the
            // card has two lines.
            mistake.mistakeHint?.takeIf { it.isNotEmpty() }?.let { hint ->
                Text(text = hint, color = BrandColors.inkMuted, fontSize = 12.sp)
            }
        }
    }
}

// 本次单词 — every word lights up green as its verdict lands during the
// stream; pending words show a muted hourglass badge + 等待批改.
@Composable
internal fun SessionWordsSection(state: DictationGradeUiState) {
    // Nothing is drawn before the word list is loaded.
    if (state.words.isEmpty()) return
    val pendingWords = state.pendingWords
    val streamedCorrect = state.streamedCorrectWords
    val isStreaming = state.phase is DictationGradePhase.Streaming
    // Correct words come first, then pending ones, so a word moves from the lower block to the
    // upper block when its verdict lands.
    val displayWords = streamedCorrect + pendingWords
    // This also hides the section when words exist but both the correct list and the pending list
    // are empty.
    if (displayWords.isEmpty()) return

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(
            modifier = Modifier.padding(start = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The header switches between 本次单词 while streaming and 全部正确单词 after the stream.
            Text(
                text = if (isStreaming) "本次单词" else "全部正确单词",
                color = BrandColors.inkPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            // Example: while streaming with 3 correct and 5 pending words, this shows "8 个". After
            // the stream it shows "3 个", even if pending rows are still listed.
            Text(
                text = "${if (isStreaming) displayWords.size else streamedCorrect.size} 个",
                color = BrandColors.inkMuted,
                fontSize = 12.sp,
            )
            Spacer(Modifier.weight(1f))
            // The spinner and its label show only during the Streaming phase; after that, the
            // header is just the title and count.
            if (isStreaming) {
                CircularProgressIndicator(
                    modifier = Modifier.size(14.dp),
                    color = BrandColors.brand,
                    strokeWidth = 2.dp,
                )
                Spacer(Modifier.size(4.dp))
                Text(text = "AI 正在批改中", color = BrandColors.brand, fontSize = 12.sp)
            }
        }
        // Correctness is decided by id membership in this set; any row whose id is not in it is
        // drawn as pending.
        val correctIds = streamedCorrect.map { it.id }.toSet()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(BrandColors.cardBg, RoundedCornerShape(16.dp)),
        ) {
            displayWords.forEachIndexed { index, word ->
                SessionWordRow(headword = word.headword, correct = word.id in correctIds)
                // Dividers go only between rows, so 4 rows get 3 dividers and none follows the
                // last one.
                if (index < displayWords.size - 1) {
                    HorizontalDivider(
                        color = BrandColors.lineSoft,
                        modifier = Modifier.padding(start = 16.dp),
                    )
                }
            }
        }
    }
}

@Composable
private fun SessionWordRow(headword: String, correct: Boolean) {
    // The badge, its tint and the trailing label all switch on the same correct flag, so they
    // never disagree.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Correct indicator — green check / muted hourglass.
        Box(
            modifier = Modifier
                .size(26.dp)
                .background(
                    color = if (correct) BrandColors.accentGreen.copy(alpha = 0.15f)
                    else BrandColors.inkMuted.copy(alpha = 0.15f),
                    shape = RoundedCornerShape(50),
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = if (correct) Icons.Filled.Check else Icons.Filled.HourglassEmpty,
                contentDescription = null,
                tint = if (correct) BrandColors.accentGreen else BrandColors.inkMuted,
                modifier = Modifier.size(12.dp),
            )
        }
        Text(
            text = headword,
            color = BrandColors.inkPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // Pushes the status label to the row's trailing edge, however long the headword is.
        Spacer(Modifier.weight(1f))
        Text(
            text = if (correct) "已答对" else "等待批改",
            color = if (correct) BrandColors.accentGreen else BrandColors.inkMuted,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

// AI analysis: filled card, failure note, or absence card; nothing while pending.
@Composable
internal fun AiAnalysisCard(state: DictationGradeUiState) {
    // The cases are exclusive and checked in priority order: analysis text, then a failure note,
    // then the absence card once the stream is complete. In any other case nothing is drawn.
    val report = state.report
    val analysis = report?.aiAnalysis
    // Any non-null analysis wins, including an empty string, even if analysisFailed is also set.
    if (analysis != null) {
        // Brand-tinted card with the AI avatar + 智能分析 label.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .background(
                    color = BrandColors.brand.copy(alpha = 0.08f),
                    shape = RoundedCornerShape(16.dp),
                )
                .padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The brand-colored avatar marks real analysis, while the absence card below uses a
            // muted one.
            AiAvatar(BrandColors.brand)
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "AI 智能分析",
                    color = BrandColors.inkPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
                Text(text = analysis, color = BrandColors.inkSecondary, fontSize = 13.sp)
            }
        }
    } else if (state.analysisFailed) {
        // Plain card noting the analysis failed.
        Text(
            text = "AI 分析获取失败，请稍后回看",
            color = BrandColors.inkMuted,
            fontSize = 12.sp,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .background(BrandColors.cardBg, RoundedCornerShape(16.dp))
                .padding(12.dp),
        )
    } else if (state.isStreamComplete) {
        // Stream done, no analysis, no failure — surface the absence.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .background(BrandColors.cardBg, RoundedCornerShape(16.dp))
                .padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A muted avatar at half alpha paired with the same title, so the absence card keeps
            // the filled card's layout.
            AiAvatar(BrandColors.inkMuted.copy(alpha = 0.5f))
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "AI 智能分析",
                    color = BrandColors.inkPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
                Text(
                    text = "本次听写未生成 AI 分析。",
                    color = BrandColors.inkSecondary,
                    fontSize = 13.sp,
                )
            }
        }
    }
}

/**
 * A 50% corner radius on a square 32dp box draws a circle behind the "AI" text.
 */
@Composable
private fun AiAvatar(color: Color) {
    Box(
        modifier = Modifier
            .size(32.dp)
            .background(color, RoundedCornerShape(50)),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "AI",
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.ExtraBold,
        )
    }
}

// 批改失败 title + the failure message.
@Composable
internal fun RetryCard(message: String) {
    // A centered column with a fixed title above the message; the message comes from the Failed
    // phase as given.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(BrandColors.cardBg, RoundedCornerShape(16.dp))
            .padding(vertical = 18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            text = "批改失败",
            color = BrandColors.inkPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        // The failure message has no line limit, so long messages grow the card's height.
        Text(text = message, color = BrandColors.inkSecondary, fontSize = 12.sp)
    }
}
