package com.pelvalio.yoyowords.features.photoadd

import android.widget.Toast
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.data.models.DefinitionState
import com.pelvalio.yoyowords.data.models.RecognizedWord
import com.pelvalio.yoyowords.data.models.WordBookListItem
import com.pelvalio.yoyowords.features.membership.TrialGateDialog
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 拍照识词结果页（四合一）：识别流式填充单词列表，勾选后加入单词本 / 拼写 / 听写 / 短文。
 *
 * 子流程步骤（Done / Spelling / Dictating / Essay）交给调用方导航；加入单词本时先进入选本列表。
 */
@Composable
fun PhotoAddScreen(
    vm: PhotoAddViewModel,
    onBack: () -> Unit,
    onWordBookAdded: (PhotoAddStep.Done) -> Unit,
    onCreateNewBook: () -> Unit,
    onPractice: (PhotoAddStep.Spelling) -> Unit,
    onDictate: (PhotoAddStep.Dictating) -> Unit,
    onWriteEssay: (PhotoAddStep.Essay) -> Unit,
    onMembership: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by vm.uiState.collectAsStateWithLifecycle()
    val trialGate by vm.trialGate.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Sub-flow steps go to the caller, which navigates and then calls consumeNavigation.
    LaunchedEffect(state.step) {
        when (val step = state.step) {
            is PhotoAddStep.Done -> onWordBookAdded(step)
            is PhotoAddStep.Spelling -> onPractice(step)
            is PhotoAddStep.Dictating -> onDictate(step)
            is PhotoAddStep.Essay -> onWriteEssay(step)
            else -> Unit
        }
    }
    state.hubReturnToast?.let { text ->
        LaunchedEffect(text) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            vm.clearHubToast()
        }
    }
    state.errorMessage?.let { text ->
        LaunchedEffect(text) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            vm.consumeError()
        }
    }
    trialGate?.let {
        TrialGateDialog(it, { vm.dismissTrialGate(); onMembership() }, vm::dismissTrialGate)
    }

    val picking = state.step is PhotoAddStep.Picking
    Column(modifier.fillMaxSize().background(BrandColors.surfaceBg)) {
        // In the book list, back returns to the result hub instead of leaving.
        PhotoAddTopBar(
            title = if (picking) "选择单词本" else "拍照识词",
            onBack = if (picking) vm::consumeNavigation else onBack,
        )
        when (state.step) {
            PhotoAddStep.Picking -> PickingBody(state, vm, onCreateNewBook)
            PhotoAddStep.Submitting -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(color = BrandColors.brand)
                    Spacer(Modifier.height(12.dp))
                    Text("正在加入单词本…", color = BrandColors.inkSecondary, fontSize = 14.sp)
                }
            }
            else -> ResultBody(state, vm)
        }
    }
}

@Composable
private fun PhotoAddTopBar(title: String, onBack: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().height(44.dp).padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
            tint = BrandColors.inkPrimary,
            modifier = Modifier.size(36.dp).clickable(onClick = onBack).padding(6.dp),
        )
        Spacer(Modifier.weight(1f))
        Text(title, color = BrandColors.inkPrimary, fontSize = 17.sp, fontWeight = FontWeight.Black)
        Spacer(Modifier.weight(1f))
        Spacer(Modifier.size(36.dp))
    }
}

private fun tabSpec(tab: PhotoActionTab): TabSpec = when (tab) {
    PhotoActionTab.Book -> TabSpec("加入单词本", BrandColors.brand, BrandColors.brandLight, BrandColors.brandSoftBg, "把选中的词加入单词本", "加入单词本")
    PhotoActionTab.Spell -> TabSpec("拼写", BrandColors.accentGreen, BrandColors.accentGreenChip, BrandColors.accentGreenSoft, "用选中的词做一次拼写练习", "开始拼写")
    PhotoActionTab.Dictation -> TabSpec("听写", BrandColors.accentOrange, BrandColors.accentYellow, BrandColors.accentYellowSoft, "用选中的词开始一次听写", "开始听写")
    PhotoActionTab.Essay -> TabSpec("短文", BrandColors.accentPurple, BrandColors.accentPurple, BrandColors.accentPurpleSoft, "用选中的 3–20 个词生成一篇情境短文", "生成短文", isAi = true)
}

@Composable
private fun ResultBody(state: PhotoAddUiState, vm: PhotoAddViewModel) {
    Column(Modifier.fillMaxSize()) {
        RecognitionStatus(state.recognitionPhase, state.items.size, onRetry = vm::requestRetry)
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            val items: List<Any?> = state.items
            // The item classes are invoked directly: the Compose compiler gives a class that
            // implements a composable function type no Function bridge, so it can't be passed as the
            // content lambda itself.
            items(
                count = items.size,
                contentType = ResultBodyContentType(ResultBodyNullContentType, items),
            ) { i -> ResultBodyItem(items, state, vm).invoke(this, i) }
        }
        ActionPanel(state, vm)
    }
}

@Composable
private fun RecognitionStatus(phase: RecognitionPhase, count: Int, onRetry: () -> Unit) {
    val text = when (phase) {
        RecognitionPhase.Idle -> return
        RecognitionPhase.Uploading -> "正在上传图片…"
        RecognitionPhase.Recognizing -> "正在识别图片中的单词…"
        is RecognitionPhase.Enriching -> "已识别 ${phase.recognizedCount} 个词，正在补充释义…"
        RecognitionPhase.Ready -> "识别完成，共 $count 个词"
        is RecognitionPhase.Failed -> phase.message
    }
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val busy = phase is RecognitionPhase.Uploading || phase is RecognitionPhase.Recognizing || phase is RecognitionPhase.Enriching
        if (busy) CircularProgressIndicator(Modifier.size(16.dp), color = BrandColors.brand, strokeWidth = 2.dp)
        val failed = phase is RecognitionPhase.Failed
        Text(
            text,
            color = if (failed) BrandColors.errorRed else BrandColors.inkSecondary,
            fontSize = 13.sp,
            modifier = Modifier.weight(1f),
        )
        if (failed) {
            Text(
                "重试",
                color = BrandColors.brand,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.clickable(onClick = onRetry).padding(6.dp),
            )
        }
    }
}

@Composable
private fun ActionPanel(state: PhotoAddUiState, vm: PhotoAddViewModel) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(BrandColors.cardBg)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            PhotoActionTab.entries.forEach { tab ->
                val spec = tabSpec(tab)
                val selected = state.selectedTab == tab
                Box(
                    Modifier
                        .background(if (selected) spec.tint else spec.softBg, RoundedCornerShape(percent = 50))
                        .clickable { vm.selectTab(tab) }
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                ) {
                    Text(
                        if (spec.isAi) "${spec.label} AI" else spec.label,
                        color = if (selected) Color.White else spec.tint,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
        val tab = state.selectedTab
        val spec = tab?.let { tabSpec(it) }
        Text(
            "已选 ${state.selectedCount} 个词" + (spec?.let { " · ${it.hint}" } ?: ""),
            color = BrandColors.inkMuted,
            fontSize = 12.sp,
        )
        state.essayCountWarning?.let { Text(it, color = BrandColors.warnAmber, fontSize = 12.sp) }
        val enabled = spec != null && state.selectedCount > 0 && state.essayCountWarning == null &&
            !state.isStartingDictationSession
        CtaButton(
            label = spec?.ctaLabel ?: "选择要做的事",
            color = spec?.tint ?: BrandColors.brand,
            enabled = enabled,
            onClick = vm::confirmFourInOne,
        )
    }
}

@Composable
private fun PickingBody(state: PhotoAddUiState, vm: PhotoAddViewModel, onCreateNewBook: () -> Unit) {
    // Back from creating a new book: reload the list, so the new book is in it for PhotoAddRoute
    // to add the selected words to.
    LaunchedEffect(Unit) { if (state.isNewBookOption) vm.confirmFourInOne() }
    Column(Modifier.fillMaxSize()) {
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            val books: List<Any?> = state.availableBooks
            items(
                count = books.size,
                contentType = PickingBodyContentType(PickingBodyNullContentType, books),
            ) { i -> PickingBodyItem(books, state, vm).invoke(this, i) }
            item(key = "new_book") { NewBookOptionItem(state, vm).invoke(this) }
        }
        Box(Modifier.fillMaxWidth().background(BrandColors.cardBg).padding(horizontal = 16.dp, vertical = 12.dp)) {
            CtaButton(
                label = if (state.isNewBookOption) "新建单词本" else "加入单词本（${state.selectedCount}）",
                color = BrandColors.brand,
                enabled = vm.canSubmitFromPicking,
                onClick = { if (state.isNewBookOption) onCreateNewBook() else vm.submitFromPicking() },
            )
        }
    }
}

@Composable
private fun CtaButton(label: String, color: Color, enabled: Boolean, onClick: () -> Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(if (enabled) color else BrandColors.inkPlaceholder, RoundedCornerShape(14.dp))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}

/** 选本列表中的一本单词本。 */
@Composable
internal fun BookPickerRow(book: WordBookListItem, selected: Boolean, onClick: () -> Unit) {
    PickerRowFrame(selected, onClick) {
        Column(Modifier.weight(1f)) {
            Text(book.name, color = BrandColors.inkPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text("${book.learnedCount}/${book.totalCount} 词", color = BrandColors.inkMuted, fontSize = 12.sp)
        }
    }
}

/** 选本列表末尾的「新建单词本」选项。 */
@Composable
internal fun NewBookRow(selected: Boolean, onClick: () -> Unit) {
    PickerRowFrame(selected, onClick) {
        Icon(Icons.Filled.Add, contentDescription = null, tint = BrandColors.brand, modifier = Modifier.size(20.dp))
        Spacer(Modifier.size(8.dp))
        Text("新建单词本", color = BrandColors.brand, fontSize = 15.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
    }
}

@Composable
private fun PickerRowFrame(selected: Boolean, onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(BrandColors.cardBg, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        content()
        RadioButton(selected = selected, onClick = null)
    }
}

/** 识别结果中的一个词：勾选框 + 词头 / 音标 / 释义（补充中显示占位）。 */
@Composable
internal fun RecognizedWordRow(word: RecognizedWord, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(BrandColors.cardBg, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked = selected, onCheckedChange = null)
        Spacer(Modifier.size(8.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(word.headword, color = BrandColors.inkPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                word.phonetic?.let { Text(it, color = BrandColors.inkMuted, fontSize = 12.sp) }
                if (word.isSuggested) {
                    Text(
                        "推荐",
                        color = BrandColors.brand,
                        fontSize = 10.sp,
                        modifier = Modifier.background(BrandColors.brandSoftBg, RoundedCornerShape(4.dp)).padding(horizontal = 4.dp),
                    )
                }
            }
            Text(
                if (word.definitionState == DefinitionState.PENDING) "释义补充中…" else word.definition,
                color = BrandColors.inkSecondary,
                fontSize = 13.sp,
            )
        }
    }
}
