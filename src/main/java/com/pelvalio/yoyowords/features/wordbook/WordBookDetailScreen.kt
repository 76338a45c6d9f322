/*
 * Collects the detail UI state and the isMutating flag from WordBookDetailViewModel, loading on
 * the first visit and refreshing on later entries. Only the Loaded state yields a WordBookDetail,
 * and every callback that takes a detail works from it, as do the edit action and the delete
 * dialog, so none of them can act before a detail exists. The pause toggle and the delete
 * confirmation go back to the view model, and both action rows are disabled while isMutating is
 * true. The private composables draw the cards and rows. LoadingBox and FailedRetry are internal,
 * so they are visible across the module.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.data.models.WordBookDetail
import com.pelvalio.yoyowords.data.models.WordBookStatus
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 单词本详情：进度与统计、记忆分布、全部单词 / 手动添加 / 搜索单词入口、四个学习模式、暂停 / 继续与删除。
 * 右上角「编辑」跳编辑页；每个入口都把当前 [WordBookDetail] 交给对应回调。
 */
@Composable
fun WordBookDetailScreen(
    viewModel: WordBookDetailViewModel,
    onBack: () -> Unit,
    onOpenWords: (WordBookDetail) -> Unit,
    onManualAdd: (WordBookDetail) -> Unit,
    onSearchWords: (WordBookDetail) -> Unit,
    onEdit: (WordBookDetail) -> Unit,
    onLearn: (WordBookDetail) -> Unit,
    onReview: (WordBookDetail) -> Unit,
    onSpelling: (WordBookDetail) -> Unit,
    onDictation: (WordBookDetail) -> Unit,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The first visit loads with a spinner. Coming back from edit, the word list or a session
    // refreshes quietly, so the counts follow the server.
    LaunchedEffect(Unit) {
        // The effect reads state.value directly at launch time. Because it is keyed on Unit, it
        // runs once per entry into composition and not when the state later changes.
        if (viewModel.state.value is WordBookDetailUiState.Idle) viewModel.load() else viewModel.refresh()
    }
    // Null in every state except Loaded, which keeps the edit action inert and the delete dialog
    // hidden.
    val detail = (state as? WordBookDetailUiState.Loaded)?.detail
    // Gates both action rows below: while it is true, neither the pause nor the delete row can be
    // tapped.
    val isMutating by viewModel.isMutating.collectAsStateWithLifecycle()
    // Only a tap on the delete row sets this; the dialog's buttons and its dismissal clear it.
    var confirmDelete by remember { mutableStateOf(false) }

    // If detail turns null while the flag is set, the dialog hides and then reappears once a
    // detail is loaded again, because nothing clears the flag in between.
    if (confirmDelete && detail != null) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text("删除单词本") },
            text = { Text("确定删除「${detail.name}」吗？删除后无法恢复。") },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete = false
                    viewModel.delete(onBack)
                }) { Text("删除", color = BrandColors.errorRed) }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete = false }) { Text("取消") }
            },
        )
    }

    Column(modifier = Modifier.fillMaxSize().background(BrandColors.surfaceBg)) {
        // Shown in every state; before a detail exists, the title falls back to a generic label
        // and enabled is false.
        NavBar(
            title = detail?.name ?: "单词本",
            actionLabel = "编辑",
            enabled = detail != null,
            onBack = onBack,
            onAction = { detail?.let(onEdit) },
        )
        when (val current = state) {
            // Idle and Loading look the same, so the Idle state before load begins also shows the
            // spinner.
            WordBookDetailUiState.Idle, WordBookDetailUiState.Loading -> LoadingBox()
            is WordBookDetailUiState.Failed -> FailedRetry(current.message, viewModel::load)
            is WordBookDetailUiState.Loaded -> Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
            ) {
                // The loaded detail is passed unchanged to every entry and mode callback below.
                val d = current.detail
                ProgressCard(d)
                MasteryCard(d)
                Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(BrandColors.cardBg)) {
                    // Only this entry shows a value. The next two pass an empty string, which
                    // leaves just the title and the arrow.
                    EntryRow("全部单词", "${d.totalCount} 词") { onOpenWords(d) }
                    // A 1 dp divider inset 16 dp from the start, matching the rows' horizontal
                    // padding.
                    Box(Modifier.padding(start = 16.dp).fillMaxWidth().height(1.dp).background(BrandColors.lineSofter))
                    EntryRow("手动添加单词", "") { onManualAdd(d) }
                    Box(Modifier.padding(start = 16.dp).fillMaxWidth().height(1.dp).background(BrandColors.lineSofter))
                    EntryRow("搜索单词", "") { onSearchWords(d) }
                }
                Text("学习模式", color = BrandColors.inkSecondary, fontSize = 14.sp, modifier = Modifier.padding(start = 4.dp))
                // Tiles follow the declaration order of LearningMode. Each mode maps to exactly
                // one callback, so a new mode needs its own branch here.
                for (mode in LearningMode.entries) {
                    ModeTile(mode) {
                        when (mode) {
                            LearningMode.NewWords -> onLearn(d)
                            LearningMode.Review -> onReview(d)
                            LearningMode.Spelling -> onSpelling(d)
                            LearningMode.Dictation -> onDictation(d)
                        }
                    }
                }
                // The card always holds the delete row; the pause row and its divider depend on
                // the status.
                Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(BrandColors.cardBg)) {
                    // Finished books are neither paused nor resumed.
                    if (d.status != WordBookStatus.Finished) {
                        // Paused shows the resume label, and any other non-finished status shows
                        // the pause label; both call the same togglePause.
                        ActionRow(if (d.status == WordBookStatus.Paused) "继续学习" else "暂停学习", BrandColors.brand, !isMutating) {
                            viewModel.togglePause()
                        }
                        Box(Modifier.padding(start = 16.dp).fillMaxWidth().height(1.dp).background(BrandColors.lineSofter))
                    }
                    // This only opens the confirmation dialog; deletion waits for its confirm
                    // button.
                    ActionRow("删除单词本", BrandColors.errorRed, !isMutating) { confirmDelete = true }
                }
                // Extra room after the last card at the bottom of the scroll.
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/**
 * Summary card made of headline counts, a progress bar and two rows of stats. Everything is read
 * straight from the detail, and the only computation here is the Float conversion of progress.
 */
@Composable
private fun ProgressCard(detail: WordBookDetail) {
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(BrandColors.cardBg).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Falls back to the book name when series is null. The weight pushes the status pill
            // to the far end of the row.
            Text(detail.series ?: detail.name, color = BrandColors.inkMuted, fontSize = 13.sp, modifier = Modifier.weight(1f))
            Box(
                modifier = Modifier.clip(RoundedCornerShape(50)).background(BrandColors.brandSoftBg).padding(horizontal = 10.dp, vertical = 4.dp),
            ) { Text(detail.status.label, color = BrandColors.brand, fontSize = 12.sp, fontWeight = FontWeight.Bold) }
        }
        Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Shows learnedCount against totalCount; for example, 120 and 800 read as "120 / 800
            // 词已学".
            Text("${detail.learnedCount}", color = BrandColors.inkPrimary, fontSize = 32.sp, fontWeight = FontWeight.Black)
            Text("/ ${detail.totalCount} 词已学", color = BrandColors.inkSecondary, fontSize = 14.sp)
        }
        // progress is given as a lambda, so the indicator reads it when drawing rather than during
        // composition.
        LinearProgressIndicator(
            progress = { detail.progress.toFloat() },
            modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
            color = BrandColors.brand,
            trackColor = BrandColors.lineSoft,
        )
        // Four equal-width cells: each StatCell takes weight 1, so every cell gets a quarter of
        // the row.
        Row(modifier = Modifier.fillMaxWidth()) {
            StatCell("掌握率", detail.masteryPercentText)
            StatCell("连续学习", "${detail.streakDays} 天")
            StatCell("今日待复习", "${detail.dueToday}")
            StatCell("预计剩余", "${detail.estimatedDaysLeft} 天")
        }
        // With three cells, each gets a third of the width, so these columns do not line up with
        // the row above.
        Row(modifier = Modifier.fillMaxWidth()) {
            StatCell("每日新词", "${detail.dailyTarget}")
            StatCell("今日已学", "${detail.todayLearnedCount}")
            // The reminder value goes through reminderDisplay, while the other cells format their
            // numbers inline.
            StatCell("学习提醒", reminderDisplay(detail.reminderTime))
        }
    }
}

/**
 * Declared on RowScope so it can use weight(1f), which means callers must place it inside a Row.
 */
@Composable
private fun RowScope.StatCell(label: String, value: String) {
    Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
        // textAlign centres a value that wraps onto more than one line within the narrow cell.
        Text(value, color = BrandColors.inkPrimary, fontSize = 16.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Center)
        Text(label, color = BrandColors.inkMuted, fontSize = 12.sp)
    }
}

/**
 * Draws one row per entry of mastery.orderedSegments, in the order that list gives: a dot in the
 * level's tint, its display name and its count. An empty list leaves only the heading.
 */
@Composable
private fun MasteryCard(detail: WordBookDetail) {
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(BrandColors.cardBg).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text("记忆分布", color = BrandColors.inkSecondary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        for (segment in detail.mastery.orderedSegments) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(10.dp).clip(CircleShape).background(segment.level.tintColor))
                Spacer(Modifier.width(8.dp))
                Text(segment.level.displayName, color = BrandColors.inkPrimary, fontSize = 14.sp, modifier = Modifier.weight(1f))
                Text("${segment.count}", color = BrandColors.inkSecondary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * The whole row is the tap target. padding comes after clickable, so the padded area responds too.
 */
@Composable
private fun EntryRow(title: String, value: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = BrandColors.inkPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
        Text(value, color = BrandColors.inkMuted, fontSize = 14.sp)
        Spacer(Modifier.width(6.dp))
        Text("›", color = BrandColors.inkMuted, fontSize = 16.sp)
    }
}

/**
 * When enabled is false, the text keeps its colour but taps are ignored.
 */
@Composable
private fun ActionRow(title: String, color: Color, enabled: Boolean, onClick: () -> Unit) {
    Text(
        title,
        modifier = Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick).padding(16.dp),
        color = color,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
    )
}

/**
 * Colours, icon, texts and badge all come from the mode, so the tile needs no per-mode branching.
 */
@Composable
private fun ModeTile(mode: LearningMode, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(BrandColors.cardBg)
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description; the title beside it names the mode.
        Box(
            modifier = Modifier.size(44.dp).clip(RoundedCornerShape(12.dp)).background(mode.tile),
            contentAlignment = Alignment.Center,
        ) { Icon(mode.icon, contentDescription = null, tint = mode.tint, modifier = Modifier.size(22.dp)) }
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(mode.title, color = BrandColors.inkPrimary, fontSize = 16.sp, fontWeight = FontWeight.Black)
            Text(mode.subtitle, color = BrandColors.inkMuted, fontSize = 13.sp)
        }
        // The pill is drawn only for modes with a badge, using the mode's tile and tint colours.
        mode.badge?.let { badge ->
            Box(
                modifier = Modifier.clip(RoundedCornerShape(50)).background(mode.tile).padding(horizontal = 8.dp, vertical = 3.dp),
            ) { Text(badge, color = mode.tint, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
        }
    }
}

/**
 * Centred spinner that fills the space it is given.
 */
@Composable
internal fun LoadingBox() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = BrandColors.brand)
    }
}

/** 加载失败：标题 + 错误信息 + 「重试」。 */
@Composable
internal fun FailedRetry(message: String, onRetry: () -> Unit) {
    // Only the 重试 text is clickable; padding after clickable widens its tap area.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("加载失败", color = BrandColors.inkPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text(message, color = BrandColors.inkMuted, fontSize = 12.sp, textAlign = TextAlign.Center)
        Spacer(Modifier.height(16.dp))
        Text(
            "重试",
            color = BrandColors.brand,
            fontSize = 15.sp,
            fontWeight = FontWeight.Black,
            modifier = Modifier.clickable(onClick = onRetry).padding(horizontal = 16.dp, vertical = 8.dp),
        )
    }
}
