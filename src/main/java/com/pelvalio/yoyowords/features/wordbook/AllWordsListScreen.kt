/*
 * Renders a book's full word list with sorting, single and multi selection, a bulk action bar and
 * three dialogs, all driven by flows collected from AllWordsListViewModel. Every user action is
 * forwarded to a view-model method, which updates its flows so the screen re-renders. Two one-shot
 * signals, a session target and an essay launch, are cleared in the view model before being handed
 * to the navigation callbacks. The list body comes from wordsListContent and WordRow, with SortBar
 * above it and BulkBar below it.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.data.models.BookWordEntry
import com.pelvalio.yoyowords.data.models.WordListSort
import com.pelvalio.yoyowords.features.learning.session.shared.SessionTarget
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 单词本「全部单词」页：排序、单选 / 多选、批量动作、移除确认、释义气泡。
 *
 * 会话目标与 AI 短文词单由 [AllWordsListViewModel] 发出，这里消费后交给 [onOpenSession] /
 * [onGateHeads]。
 */
@Composable
fun AllWordsListScreen(
    viewModel: AllWordsListViewModel,
    onBack: () -> Unit,
    onOpenSession: (SessionTarget) -> Unit,
    onGateHeads: (List<String>) -> Unit,
) {
    // All screen data comes from these flows. The only state held here is SortBar's menu flag and
    // the list scroll state.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val items by viewModel.items.collectAsStateWithLifecycle()
    val sort by viewModel.sort.collectAsStateWithLifecycle()
    val isLoadingMore by viewModel.isLoadingMore.collectAsStateWithLifecycle()
    val mode by viewModel.mode.collectAsStateWithLifecycle()
    val selectedIds by viewModel.selectedIds.collectAsStateWithLifecycle()
    val singleTap by viewModel.singleTapTarget.collectAsStateWithLifecycle()
    val fsrsPopup by viewModel.fsrsPopupTarget.collectAsStateWithLifecycle()
    val sessionTarget by viewModel.sessionTarget.collectAsStateWithLifecycle()
    val essayLaunch by viewModel.essayLaunch.collectAsStateWithLifecycle()
    val toast by viewModel.toast.collectAsStateWithLifecycle()
    val removeCount by viewModel.pendingRemoveConfirmCount.collectAsStateWithLifecycle()
    val totalCount by viewModel.currentTotalCount.collectAsStateWithLifecycle()
    // Multi mode changes the nav action label, the sort bar text, the row checkboxes, the bulk bar
    // and what the trailing spacer receives.
    val isMulti = mode == AllWordsMode.Multi

    // Because it is keyed on Unit, this runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { viewModel.loadIfNeeded() }
    // Each signal is consumed before it is handed on, so the same target never opens twice.
    LaunchedEffect(sessionTarget) {
        // After consumeSessionTarget clears the flow, the effect restarts with null and returns
        // here without doing anything.
        val target = sessionTarget ?: return@LaunchedEffect
        viewModel.consumeSessionTarget()
        onOpenSession(target)
    }
    LaunchedEffect(essayLaunch) {
        // Only the launch's headword list is passed on; onGateHeads receives nothing else from it.
        val launch = essayLaunch ?: return@LaunchedEffect
        viewModel.consumeEssayLaunch()
        onGateHeads(launch.headwords)
    }

    Box(modifier = Modifier.fillMaxSize().background(BrandColors.surfaceBg)) {
        Column(modifier = Modifier.fillMaxSize()) {
            // A single action button toggles multi mode on and off, and its label follows the
            // current mode.
            NavBar(
                title = viewModel.bookName,
                actionLabel = if (isMulti) "取消" else "多选",
                enabled = true,
                onBack = onBack,
                onAction = { if (isMulti) viewModel.exitMultiMode() else viewModel.enterMultiMode() },
            )
            // isAllSelected is read straight from the view model rather than from a collected
            // flow, so its value is taken whenever this screen recomposes.
            SortBar(totalCount, sort, isMulti, viewModel.isAllSelected, selectedIds.size, viewModel::setSort, viewModel::toggleSelectAll)
            // weight(1f) lets the list area take all the height left between the sort bar and the
            // optional bulk bar.
            Box(modifier = Modifier.weight(1f)) {
                when (val current = state) {
                    // Idle and LoadingInitial both show the loading box, so the screen before the
                    // first load is never blank.
                    AllWordsUiState.Idle, AllWordsUiState.LoadingInitial -> LoadingBox()
                    is AllWordsUiState.Failed -> FailedRetry(current.message, viewModel::reload)
                    // An empty list shows a message instead of the list, and the loading-more flag
                    // is not used in that case.
                    AllWordsUiState.Loaded -> if (items.isEmpty()) {
                        Text(
                            "本书还没有单词",
                            color = BrandColors.inkMuted,
                            fontSize = 14.sp,
                            modifier = Modifier.align(Alignment.TopCenter).padding(top = 60.dp),
                        )
                    } else {
                        // A new sort starts the list at its top rather than at the row shown before.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            state = remember(sort) { LazyListState() },
                            content = WordsListContent(
                                items,
                                isLoadingMore,
                                viewModel::loadMoreIfNeeded,
                                isMulti,
                                selectedIds,
                                viewModel::tapRow,
                                viewModel::tapTag,
                            ),
                        )
                    }
                }
            }
            // The bulk bar exists only in multi mode, and its actions are disabled while nothing
            // is selected.
            if (isMulti) BulkBar(enabled = selectedIds.isNotEmpty(), onAction = viewModel::runBulkAction)
        }

        // Drawn after the column inside the outer Box, so the toast layers above the list and its
        // bars.
        toast?.let { text ->
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 140.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(BrandColors.inkPrimary.copy(alpha = 0.85f))
                    .padding(horizontal = 16.dp, vertical = 10.dp),
            ) { Text(text, color = Color.White, fontSize = 14.sp) }
        }
    }

    // The single-tap dialog offers one tile per SingleSheetAction. Both the cancel button and a
    // dismissal outside the dialog call dismissSingleTap.
    singleTap?.let { payload ->
        AlertDialog(
            onDismissRequest = viewModel::dismissSingleTap,
            title = { Text(payload.entry.headword, fontWeight = FontWeight.Black) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // remainingAfter comes from the payload as is; this screen does not count it.
                    Text("之后还有 ${payload.remainingAfter} 个单词", color = BrandColors.inkMuted, fontSize = 13.sp)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        for (action in SingleSheetAction.entries) {
                            // valueOf throws IllegalArgumentException when StudyActionStyle has no
                            // constant with the same name, so every SingleSheetAction needs a
                            // style entry with a matching name.
                            val style = StudyActionStyle.valueOf(action.name)
                            // Each tile takes an equal share of the row through weight(1f), and
                            // tapping it calls startSingleAction with the action and the tapped
                            // entry.
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(style.tile)
                                    .clickable { viewModel.startSingleAction(action, payload.entry) }
                                    .padding(vertical = 10.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Icon(style.icon, contentDescription = null, tint = style.tint, modifier = Modifier.size(20.dp))
                                Text(singleActionLabel(action), color = style.tint, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = viewModel::dismissSingleTap) { Text("取消", color = BrandColors.inkMuted) }
            },
        )
    }

    // The status text always shows. The schedule lines need entry.fsrs to be non-null, so an entry
    // without it shows only its status.
    fsrsPopup?.let { entry ->
        val fsrs = entry.fsrs
        AlertDialog(
            onDismissRequest = viewModel::dismissFsrsPopup,
            title = { Text(entry.headword, fontWeight = FontWeight.Black) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(entry.mastery.statusPillText, color = BrandColors.inkPrimary, fontSize = 14.sp)
                    if (fsrs != null) {
                        // Both review times are turned into text by ReviewScheduleFormatter, next
                        // as a coming value and last as a relative past one.
                        Text("下次复习：${ReviewScheduleFormatter.nextReviewValue(fsrs.nextReviewAt)}", color = BrandColors.inkSecondary, fontSize = 14.sp)
                        Text("上次复习：${ReviewScheduleFormatter.relativePast(fsrs.lastReviewedAt)}", color = BrandColors.inkSecondary, fontSize = 14.sp)
                        Text("间隔 ${fsrs.intervalDays} 天 · 复习 ${fsrs.reviewCount} 次 · 遗忘 ${fsrs.lapses} 次", color = BrandColors.inkMuted, fontSize = 13.sp)
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = viewModel::dismissFsrsPopup) { Text("知道了", color = BrandColors.brand) }
            },
        )
    }

    // A non-null pending count opens the removal confirmation. The confirm button calls
    // confirmRemoveFromBook, while the cancel button or an outside tap calls cancelRemoveFromBook.
    removeCount?.let { count ->
        AlertDialog(
            onDismissRequest = viewModel::cancelRemoveFromBook,
            title = { Text("从本书移除", fontWeight = FontWeight.Black) },
            text = { Text("移除后可重新添加，学习记录不受影响。", color = BrandColors.inkSecondary) },
            confirmButton = {
                TextButton(onClick = viewModel::confirmRemoveFromBook) {
                    // The confirm label is built from the pending count.
                    with(RemoveFromBookCountLabel(count)) { Content() }
                }
            },
            dismissButton = {
                TextButton(onClick = viewModel::cancelRemoveFromBook) { Text("取消", color = BrandColors.inkMuted) }
            },
        )
    }
}

/**
 * 列表内容：逐行渲染 [WordRow]，翻页中在末尾加转圈，最后是 [WordsListSpacer] 留白。
 */
internal fun wordsListContent(
    entries: List<BookWordEntry>,
    isLoadingMore: Boolean,
    onAppearRow: (BookWordEntry) -> Unit,
    isMulti: Boolean,
    selectedIds: Set<String>,
    onTapRow: (BookWordEntry) -> Unit,
    onTapTag: (BookWordEntry) -> Unit,
    scope: LazyListScope,
) {
    // One row renderer is built up front and shared by every item index.
    val row = WordsListItemContent(entries, onAppearRow, isMulti, selectedIds, onTapRow, onTapTag)
    // Lazy list keys must be unique across all items, so the key the builder makes from each
    // entry's id must not repeat within one list.
    scope.items(
        count = entries.size,
        key = WordsListItemsKey({ it.id }, entries),
        contentType = WordsListItemsContentType(WordsListNullContentType, entries),
    ) { index -> with(row) { Content(index) } }
    // The spinner row is added after the words only while another page is loading.
    if (isLoadingMore) {
        scope.item {
            Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = BrandColors.brand, strokeWidth = 2.dp, modifier = Modifier.size(20.dp))
            }
        }
    }
    // The trailing spacer is always the last item and receives isMulti.
    val spacer = WordsListSpacer(isMulti)
    scope.item { with(spacer) { Content() } }
}

/** 单词行：多选时带勾选框；右侧掌握度标签可点开释义气泡。 */
@Composable
internal fun WordRow(
    entry: BookWordEntry,
    isMulti: Boolean,
    selected: Boolean,
    onTap: () -> Unit,
    onTapTag: () -> Unit,
) {
    // The whole row is one tap target, and in multi mode the same onTap also serves for selection.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onTap)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The checkbox ignores the new checked value and only calls onTap, so its checked state
        // always comes from selected as set by the caller.
        if (isMulti) {
            Checkbox(
                checked = selected,
                onCheckedChange = { onTap() },
                colors = CheckboxDefaults.colors(checkedColor = BrandColors.brand),
            )
            Spacer(Modifier.width(4.dp))
        }
        // The book index gets a fixed 36dp column so headwords line up across rows.
        Text("${entry.indexInBook}", color = BrandColors.inkMuted, fontSize = 13.sp, modifier = Modifier.width(36.dp))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(entry.headword, color = BrandColors.inkPrimary, fontSize = 17.sp, fontWeight = FontWeight.Black)
            // Limited to one line, so a long part-of-speech line never wraps.
            Text(entry.partOfSpeechLine, color = BrandColors.inkSecondary, fontSize = 13.sp, maxLines = 1)
        }
        // The chip has its own clickable, and the innermost clickable takes the tap, so tapping
        // the chip calls onTapTag instead of onTap.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(50))
                .background(entry.memoryLevel.chipBackgroundColor)
                .clickable(onClick = onTapTag)
                .padding(horizontal = 10.dp, vertical = 4.dp),
        ) { Text(entry.mastery.tagText, color = entry.memoryLevel.chipTextColor, fontSize = 12.sp, fontWeight = FontWeight.Bold) }
    }
}

@Composable
private fun SortBar(
    totalCount: Int,
    sort: WordListSort,
    isMulti: Boolean,
    isAllSelected: Boolean,
    selectedCount: Int,
    onSort: (WordListSort) -> Unit,
    onToggleSelectAll: () -> Unit,
) {
    // The menu's open flag lives only in this composable and resets to closed when SortBar leaves
    // composition.
    var expanded by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // In multi mode the text shows selected against total, for example 「已选 3 / 120」; otherwise
        // it shows only the total.
        Text(
            if (isMulti) "已选 $selectedCount / $totalCount" else "共 $totalCount 个单词",
            color = BrandColors.inkSecondary,
            fontSize = 13.sp,
            modifier = Modifier.weight(1f),
        )
        // The select-all toggle appears only in multi mode, and its label flips with
        // isAllSelected.
        if (isMulti) {
            Text(
                if (isAllSelected) "取消全选" else "全选",
                color = BrandColors.brand,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.clickable(onClick = onToggleSelectAll).padding(8.dp),
            )
        }
        // The Box anchors the DropdownMenu to the sort chip.
        Box {
            Text(
                "${sort.label} ▾",
                color = BrandColors.inkPrimary,
                fontSize = 14.sp,
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(BrandColors.cardBg)
                    .clickable { expanded = true }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
            )
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                for (option in WordListSort.entries) {
                    // Choosing an option closes the menu before reporting the choice, and this
                    // happens even when the option is the current sort.
                    DropdownMenuItem(
                        text = { SortChipOptionLabel(option, sort).Content() },
                        onClick = {
                            expanded = false
                            onSort(option)
                        },
                    )
                }
            }
        }
    }
}

@Composable
private fun BulkBar(enabled: Boolean, onAction: (BulkAction) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(BrandColors.cardBg)
            .padding(horizontal = 8.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        // One label per BulkAction constant, in declaration order, spread evenly across the bar.
        for (action in BulkAction.entries) {
            Text(
                bulkActionLabel(action),
                color = when {
                    // Disabled is checked first, so the remove action is also greyed out while
                    // nothing is selected.
                    !enabled -> BrandColors.inkPlaceholder
                    action == BulkAction.RemoveFromBook -> BrandColors.errorRed
                    else -> BrandColors.brand
                },
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.clickable(enabled = enabled) { onAction(action) }.padding(8.dp),
            )
        }
    }
}

/**
 * Because this when is an expression, it must cover every constant, so adding a SingleSheetAction
 * fails compilation until it gets a label here.
 */
private fun singleActionLabel(action: SingleSheetAction): String = when (action) {
    SingleSheetAction.Learn -> "学习"
    SingleSheetAction.Review -> "复习"
    SingleSheetAction.Spelling -> "拼写"
    SingleSheetAction.Dictation -> "听写"
}

/**
 * The same exhaustiveness rule applies here, so every BulkAction constant needs a label.
 */
private fun bulkActionLabel(action: BulkAction): String = when (action) {
    BulkAction.Learn -> "学习"
    BulkAction.Review -> "复习"
    BulkAction.Spelling -> "拼写"
    BulkAction.Dictation -> "听写"
    BulkAction.AiArticle -> "AI 短文"
    BulkAction.RemoveFromBook -> "移除"
}
