/*
 * Shows the learning home tab from LearningHomeViewModel: it collects the page state and the trial
 * status as two separate flows, starts a load when the screen enters, and wraps everything in
 * pull-to-refresh. The page state picks one body: a spinner for Idle or Loading, an error page
 * with retry, or the loaded content built from a LearningHomeSummary. Loaded content is a
 * scrolling column of cards: greeting, optional trial banner, today's task, three stats, a monthly
 * heat calendar, AI quick actions and a fixed essay entry. All navigation is passed out through
 * callbacks; the composables here hold no data of their own.
 */
package com.pelvalio.yoyowords.features.learning.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.data.models.AIActionKey
import com.pelvalio.yoyowords.data.models.AIQuickAction
import com.pelvalio.yoyowords.data.models.CalendarHeatmap
import com.pelvalio.yoyowords.data.models.DeltaDirection
import com.pelvalio.yoyowords.data.models.LearningHomeSummary
import com.pelvalio.yoyowords.data.models.LearningStatsCell
import com.pelvalio.yoyowords.data.models.TodayTaskCard
import com.pelvalio.yoyowords.data.models.TrialStatus
import com.pelvalio.yoyowords.features.membership.TrialStatusBanner
import com.pelvalio.yoyowords.ui.theme.Spacing
import kotlinx.coroutines.launch

/**
 * 学习首页：今日任务、学习统计、学习日历、AI 快捷功能；下拉刷新。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LearningHomeScreen(
    viewModel: LearningHomeViewModel,
    onContinueLearning: () -> Unit,
    onQuickAction: (AIActionKey) -> Unit,
    onOpenPremiumUpgrade: () -> Unit,
    onOpenEssay: () -> Unit = {},
) {
    // The summary state and the trial status come from separate flows, so the banner can appear or
    // change without reloading the summary.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val trialStatus by viewModel.trialStatus.collectAsStateWithLifecycle()
    // Runs on each entry to the tab; once loaded, load() only refreshes in the background.
    LaunchedEffect(viewModel) { viewModel.load() }
    // Passed as a holder to refreshLearningHome so that function can drive the spinner. The
    // refresh coroutine runs in the composition's scope and is cancelled if the screen leaves.
    val isRefreshing = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    PullToRefreshBox(
        isRefreshing = isRefreshing.value,
        onRefresh = { scope.launch { refreshLearningHome(viewModel, isRefreshing) } },
        modifier = Modifier.fillMaxSize().background(LearningHomePalette.bg),
    ) {
        // Idle and Loading look the same. The failure page retries with the same load() that runs
        // on entry.
        when (val s = state) {
            LearningHomeUiState.Idle, LearningHomeUiState.Loading -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator(color = LearningHomePalette.brand) }
            is LearningHomeUiState.Failed -> FailedContent(message = s.message, onRetry = viewModel::load)
            is LearningHomeUiState.Loaded -> LoadedContent(
                summary = s.summary,
                trialStatus = trialStatus,
                onContinueLearning = onContinueLearning,
                onQuickAction = onQuickAction,
                onOpenPremiumUpgrade = onOpenPremiumUpgrade,
                onOpenEssay = onOpenEssay,
            )
        }
    }
}

/**
 * Inside verticalScroll the column's height wraps its content, so the fixed 120dp spacer, rather
 * than the centred arrangement, sets how far the message sits from the top.
 */
@Composable
private fun FailedContent(message: String, onRetry: () -> Unit) {
    // Scrollable so the pull-to-refresh gesture also works on the error page.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.xl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Spacer(Modifier.height(120.dp))
        Text(message, color = LearningHomePalette.ink2, fontSize = 14.sp)
        Spacer(Modifier.height(Spacing.md))
        // Clipped to a pill before clickable so the ripple is rounded; clickable comes before
        // padding so the whole padded pill responds.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(50))
                .clickable(onClick = onRetry)
                .padding(horizontal = Spacing.lg, vertical = Spacing.sm),
        ) { RetryLabel() }
    }
}

/**
 * The order of the column sets the order on screen. The whole column scrolls so long lists of
 * actions or calendar rows stay reachable and pull-to-refresh still works.
 */
@Composable
private fun LoadedContent(
    summary: LearningHomeSummary,
    trialStatus: TrialStatus?,
    onContinueLearning: () -> Unit,
    onQuickAction: (AIActionKey) -> Unit,
    onOpenPremiumUpgrade: () -> Unit,
    onOpenEssay: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Spacing.lg, vertical = Spacing.md),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        // 问候
        Column {
            // Joins the localized greeting and the display name with a full-width comma.
            Text(
                "${summary.user.greeting.localized}，${summary.user.displayName}",
                color = LearningHomePalette.ink,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            Text("已连续学习 ${summary.user.streakDays} 天", color = LearningHomePalette.ink3, fontSize = 13.sp)
        }
        // The banner is shown only once the trial status has arrived; a failed fetch leaves it null.
        trialStatus?.let {
            TrialStatusBanner(status = it, currentCategory = null, onTapUpgrade = onOpenPremiumUpgrade)
        }
        TodayTaskSection(task = summary.todayTask, onContinueLearning = onContinueLearning)
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            // Equal weights split the row into three equal-width stat cells, whatever their text
            // length.
            StatCell(summary.stats.vocabulary, Modifier.weight(1f))
            StatCell(summary.stats.weeklyDuration, Modifier.weight(1f))
            StatCell(summary.stats.masteryRate, Modifier.weight(1f))
        }
        CalendarSection(calendar = summary.calendar)
        Text("AI 快捷功能", color = LearningHomePalette.ink, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // One card per action, in the order the summary lists them. Each click passes only that
        // action's key to onQuickAction.
        summary.aiActions.forEach { action ->
            QuickActionCard(action = action, onClick = { onQuickAction(action.key) })
        }
        // A fixed entry that does not depend on the summary, so it shows even when aiActions is
        // empty.
        EntryCard(title = "AI 短文生成", description = "用单词生成一篇短文，边读边记", onClick = onOpenEssay)
    }
}

/**
 * The caller's modifier is applied first, so a clip and clickable passed in wrap the whole card,
 * padding included. The internal clip comes before the background so the white fill is rounded.
 */
@Composable
private fun HomeCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) { content() }
}

@Composable
private fun TodayTaskSection(task: TodayTaskCard, onContinueLearning: () -> Unit) {
    HomeCard {
        Text("今日任务", color = LearningHomePalette.ink, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text("共 ${task.totalCount} 词 · 约 ${task.estimatedMinutes} 分钟", color = LearningHomePalette.ink2, fontSize = 14.sp)
        Text("新词 ${task.newCount} · 复习 ${task.reviewCount}", color = LearningHomePalette.ink3, fontSize = 13.sp)
        // Progress is clamped to 0..1 before drawing. For example, 1.3 draws as a full bar and
        // -0.2 as an empty one.
        LinearProgressIndicator(
            progress = { task.progress.toFloat().coerceIn(0f, 1f) },
            modifier = Modifier.fillMaxWidth(),
            color = LearningHomePalette.brand,
            trackColor = LearningHomePalette.line,
        )
        Button(
            onClick = onContinueLearning,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = LearningHomePalette.brand),
        ) { Text("继续学习") }
    }
}

@Composable
private fun StatCell(cell: LearningStatsCell, modifier: Modifier) {
    // Only the colour of the delta text depends on direction; the text itself comes from deltaText
    // as given.
    val deltaColor = when (cell.deltaDirection) {
        DeltaDirection.Up -> LearningHomePalette.success
        DeltaDirection.Down -> LearningHomePalette.errorRed
        DeltaDirection.Flat -> LearningHomePalette.ink3
    }
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(Color.White)
            .padding(Spacing.md),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(cell.label, color = LearningHomePalette.ink3, fontSize = 12.sp)
        // The unit is added with no space, and a null unit adds nothing; for example, value "120"
        // with unit "词" shows "120词".
        Text(
            cell.value + (cell.unit ?: ""),
            color = LearningHomePalette.ink,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(cell.deltaText, color = deltaColor, fontSize = 11.sp)
    }
}

@Composable
private fun CalendarSection(calendar: CalendarHeatmap) {
    HomeCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Completing the month only adds a prefix; the learned-day count is shown either way.
            Text("${calendar.month}月学习日历", color = LearningHomePalette.ink, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            Text(
                if (calendar.perfectMonth) "全勤 · 已学 ${calendar.monthLearnedDays} 天" else "已学 ${calendar.monthLearnedDays} 天",
                color = LearningHomePalette.ink3,
                fontSize = 12.sp,
            )
        }
        // Seven cells per row, in the order the server sends them.
        calendar.days.chunked(7).forEach { week ->
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // The level is clamped to 0..4 before indexing heatLevels, so 7 uses entry 4 and
                // -1 uses entry 0. Days outside the month get no fill, and today gets a border on
                // top. With 31 days the chunks are four rows of 7 and one of 3, and the last row
                // gets 4 padding spacers.
                week.forEach { day ->
                    val level = LearningHomePalette.heatLevels[day.level.coerceIn(0, 4)]
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(6.dp))
                            .background(if (day.inMonth) level else Color.Transparent)
                            .then(
                                if (day.isToday) Modifier.border(2.dp, LearningHomePalette.warn, RoundedCornerShape(6.dp))
                                else Modifier,
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            "${day.day}",
                            color = when {
                                // Out-of-month days always use the faint colour, whatever their
                                // level.
                                !day.inMonth -> LearningHomePalette.line
                                // Uses the raw level, not the clamped one, so any level of 3 or
                                // more gets white text, to contrast with the darker fills.
                                day.level >= 3 -> Color.White
                                else -> LearningHomePalette.ink2
                            },
                            fontSize = 11.sp,
                        )
                    }
                }
                // Pads a short last row so its cells keep the same width.
                repeat(7 - week.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

/**
 * The NEW badge appears only when isNew is set, and usage appears only when the action has a
 * quota. The weighted spacer pushes the usage text to the right end of the row.
 */
@Composable
private fun QuickActionCard(action: AIQuickAction, onClick: () -> Unit) {
    HomeCard(modifier = Modifier.clip(RoundedCornerShape(16.dp)).clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(action.title, color = LearningHomePalette.ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            if (action.isNew) {
                Spacer(Modifier.width(Spacing.xs))
                Text(
                    "NEW",
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(LearningHomePalette.purpleSoftBg)
                        .padding(horizontal = 6.dp, vertical = 1.dp),
                    color = LearningHomePalette.purpleA,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.weight(1f))
            action.quota?.let {
                Text("已用 ${it.used}/${it.limit}", color = LearningHomePalette.ink3, fontSize = 12.sp)
            }
        }
        Text(action.description, color = LearningHomePalette.ink2, fontSize = 13.sp)
    }
}

/**
 * The clip is applied before clickable so the ripple matches the card's rounded corners, and the
 * tap area covers the whole card.
 */
@Composable
private fun EntryCard(title: String, description: String, onClick: () -> Unit) {
    HomeCard(modifier = Modifier.clip(RoundedCornerShape(16.dp)).clickable(onClick = onClick)) {
        Text(title, color = LearningHomePalette.ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        Text(description, color = LearningHomePalette.ink2, fontSize = 13.sp)
    }
}
