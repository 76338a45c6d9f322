/*
 * Renders the dictation home from DictationHomeViewModel state. It shows a spinner while idle or
 * loading, a message with retry on failure, and once loaded a lazy list with a heading, the start
 * methods and recent session rows. Local state tracks the pull-to-refresh flag, which swipe row is
 * open and which row awaits delete confirmation. The confirmation and delete-error dialogs are
 * drawn before the content and act only through the view model.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.data.models.DictationSessionRow
import com.pelvalio.yoyowords.ui.theme.BrandColors
import com.pelvalio.yoyowords.ui.theme.Spacing
import kotlinx.coroutines.launch

/**
 * 听写首页：开始方式 + 最近听写记录（点按看报告，左滑拍照批改或删除）；每次回到前台时刷新。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DictationHomeScreen(
    viewModel: DictationHomeViewModel,
    onStartDictation: (Boolean) -> Unit,
    onOpenDictationReport: (DictationSessionRow) -> Unit,
    onGradeDictation: (DictationSessionRow) -> Unit,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and picks
    // up the latest state again on return.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on viewModel, so passing a different view model restarts the effect. load runs on
    // every resume, including the first.
    LifecycleResumeEffect(viewModel) {
        viewModel.load()
        DictationHomeNoOpOnPause(this)
    }
    // Kept as MutableState objects, not delegates, because refreshDictationHome and the row items
    // receive the state object itself.
    val isRefreshing = remember { mutableStateOf(false) }
    val openSwipeRowId = remember { mutableStateOf<String?>(null) }
    // Non-null only while the confirmation dialog is up. Confirm, cancel and dismiss all clear it,
    // and confirm clears it before calling viewModel.delete.
    var pendingDelete by remember { mutableStateOf<DictationSessionRow?>(null) }
    val scope = rememberCoroutineScope()

    pendingDelete?.let { row ->
        AlertDialog(
            onDismissRequest = { pendingDelete = null },
            title = { Text("删除听写记录") },
            text = { Text("确定删除「${row.title}」吗？") },
            confirmButton = {
                TextButton(onClick = {
                    pendingDelete = null
                    viewModel.delete(row)
                }) { Text("删除", color = BrandColors.errorRed) }
            },
            dismissButton = {
                TextButton(onClick = { pendingDelete = null }) { Text("取消") }
            },
        )
    }
    // Delete failures get their own dialog. ClearDeleteErrorAction is remembered per view model,
    // so dismiss and confirm share one instance.
    state.deleteErrorMessage?.let { message ->
        val clear = remember(viewModel) { ClearDeleteErrorAction(viewModel) }
        AlertDialog(
            onDismissRequest = clear,
            text = { Text(message) },
            confirmButton = { TextButton(onClick = clear) { Text("知道了") } },
        )
    }

    // isRefreshing is set to true before the coroutine starts, so the indicator shows at once. The
    // same state object is then handed to refreshDictationHome.
    PullToRefreshBox(
        isRefreshing = isRefreshing.value,
        onRefresh = {
            isRefreshing.value = true
            scope.launch { refreshDictationHome(viewModel, isRefreshing) }
        },
        modifier = Modifier.fillMaxSize().background(BrandColors.surfaceBg),
    ) {
        when (val load = state.loadState) {
            // Idle is drawn like Loading, so the spinner shows until the first load settles.
            DictationHomeLoadState.Idle, DictationHomeLoadState.Loading -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator(color = BrandColors.brand) }
            is DictationHomeLoadState.Failed -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(load.message, color = BrandColors.inkSecondary, fontSize = 14.sp)
                    // Retry calls the same load used on resume.
                    TextButton(onClick = viewModel::load) { Text("重试") }
                }
            }
            DictationHomeLoadState.Loaded -> {
                val rows = state.recentSessions
                // Remembered against its callback, so a new item object is built only when
                // onStartDictation changes identity.
                val methodItem = remember(onStartDictation) { DictationHomeMethodItem(onStartDictation) }
                // rows is a key, so a new session list builds a new row item that holds that list.
                // The same openSwipeRowId state is passed in each time, so the open row survives
                // the rebuild.
                val rowItem = remember(rows, onOpenDictationReport, onGradeDictation) {
                    DictationHomeSessionRowItem(rows, onOpenDictationReport, onGradeDictation, { pendingDelete = it }, openSwipeRowId)
                }
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(Spacing.lg),
                    verticalArrangement = Arrangement.spacedBy(Spacing.md),
                ) {
                    item {
                        Text("听写", color = BrandColors.inkPrimary, fontSize = 22.sp, fontWeight = FontWeight.Black)
                    }
                    item { with(methodItem) { Content() } }
                    item {
                        Text(
                            "最近听写",
                            modifier = Modifier.padding(top = Spacing.sm),
                            color = BrandColors.inkPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    // The empty message is an extra item, and the items call below then adds zero
                    // rows.
                    if (rows.isEmpty()) {
                        item { Text("还没有听写记录", color = BrandColors.inkMuted, fontSize = 14.sp) }
                    }
                    // Rows are keyed by id, so each row keeps its state when the list reorders.
                    // LazyColumn throws if two rows share an id.
                    items(rows.size, key = { rows[it].id }) { index -> with(rowItem) { Content(index) } }
                }
            }
        }
    }
}
