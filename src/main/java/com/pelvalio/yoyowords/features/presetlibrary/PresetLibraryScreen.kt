/*
 * Shows the preset word-book library, or one book's detail in its place. Whenever the detail state
 * is anything but Hidden, the detail takes over the body; otherwise the library state picks a
 * spinner, a failure panel or the list. Taps go back to the model as plain keys and slugs through
 * selectCategory, openDetail and tapCta, and the only state the composables hold is their scroll
 * positions. A subscription result arrives as a one-shot event, which is consumed and turned into
 * a jump to the word book's id.
 */
package com.pelvalio.yoyowords.features.presetlibrary

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.data.models.PresetWordBookDetail
import com.pelvalio.yoyowords.data.models.PresetWordBookSummary
import com.pelvalio.yoyowords.features.wordbook.NavBar
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 词书库：分类筛选 + 精选 + 全部词书；点词书打开详情，详情里订阅。
 * 订阅成功或已订阅都通过 [onWordBookClick] 跳到对应的单词本。
 */
@Composable
fun PresetLibraryScreen(
    model: PresetLibraryViewModel,
    onBack: () -> Unit,
    onWordBookClick: (String) -> Unit,
) {
    val state by model.state.collectAsStateWithLifecycle()
    val selectedCategory by model.selectedCategory.collectAsStateWithLifecycle()
    val detail by model.detail.collectAsStateWithLifecycle()
    val subscribeEvent by model.subscribeEvent.collectAsStateWithLifecycle()
    // Loading and Failed count as open too, so back closes a detail that is still loading or
    // failed to load, not only a loaded one.
    val detailOpen = detail !is PresetDetailUiState.Hidden

    // Keyed on Unit, this runs each time the screen enters composition, but the Idle check
    // restricts it to a model that has never loaded. Returning to a Loaded or Failed library
    // reuses that state, and a failed one reloads only through the retry button.
    LaunchedEffect(Unit) { if (model.state.value is PresetLibraryUiState.Idle) model.load() }
    LaunchedEffect(subscribeEvent) {
        val event = subscribeEvent ?: return@LaunchedEffect
        // The event is cleared before navigating because onWordBookClick can take this screen out
        // of composition, which cancels the effect. An event still pending in the model would be
        // read again by this effect on the next visit.
        model.consumeSubscribeEvent()
        when (event) {
            is SubscribeEvent.JumpToWordBook -> onWordBookClick(event.wordBookId)
            is SubscribeEvent.AlreadySubscribed -> onWordBookClick(event.wordBookId)
        }
    }
    // Back closes an open detail first, then leaves the library.
    BackHandler(enabled = detailOpen) { model.closeDetail() }

    Column(modifier = Modifier.fillMaxSize().background(BrandColors.surfaceBg)) {
        // The arrow is rebound on every recomposition to match BackHandler: it calls closeDetail
        // while a detail is open and onBack otherwise. The action slot gets an empty label,
        // enabled = false and a no-op handler.
        NavBar(
            title = "词书库",
            actionLabel = "",
            enabled = false,
            onBack = if (detailOpen) model::closeDetail else onBack,
            onAction = {},
        )
        // Detail is checked before the library, so an open detail replaces the list rather than
        // sitting over it. LibraryContent then leaves composition, so its remembered scroll
        // positions are dropped and the list starts at the top again after closeDetail. A failed
        // library backs out and reruns load, while a failed detail closes itself or reopens the
        // same slug.
        when (val d = detail) {
            PresetDetailUiState.Hidden -> when (val current = state) {
                // Idle shares the spinner with Loading, since the effect above starts the first
                // load as soon as the screen appears.
                PresetLibraryUiState.Idle, PresetLibraryUiState.Loading -> Spinner()
                is PresetLibraryUiState.Failed -> FailedActions(current.message, onBack, model::load)
                is PresetLibraryUiState.Loaded -> LibraryContent(current, selectedCategory, model::selectCategory, model::openDetail)
            }
            is PresetDetailUiState.Loading -> Spinner()
            is PresetDetailUiState.Failed -> FailedActions(d.message, model::closeDetail) { model.openDetail(d.slug) }
            is PresetDetailUiState.Loaded -> DetailContent(d, model::tapCta)
        }
    }
}

/**
 * Draws the category chips, the optional featured book and the book list in one vertical scroll.
 * Which books state.books holds for the chosen category is left to the model, and taps only pass a
 * category key or a book slug back.
 */
@Composable
private fun LibraryContent(
    state: PresetLibraryUiState.Loaded,
    selectedCategory: String,
    onSelectCategory: (String) -> Unit,
    onOpen: (String) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            for (category in state.categories) {
                // Selection is a plain key comparison: if selectedCategory matches no key, nothing
                // is highlighted, and chips sharing a key would all be highlighted.
                val selected = category.key == selectedCategory
                // A category labelled 全部 with count 42 reads "全部 42". Clip comes before background
                // and clickable, so the fully rounded pill (RoundedCornerShape(50) means 50
                // percent) bounds both the fill and the ripple, and the padding lies inside the
                // tappable area.
                Text(
                    "${category.label} ${category.count}",
                    color = if (selected) Color.White else BrandColors.inkSecondary,
                    fontSize = 13.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(if (selected) BrandColors.brand else BrandColors.cardBg)
                        .clickable { onSelectCategory(category.key) }
                        .padding(horizontal = 14.dp, vertical = 7.dp),
                )
            }
        }
        state.featured?.let { featured ->
            Text("精选", color = BrandColors.inkSecondary, fontSize = 14.sp, modifier = Modifier.padding(start = 20.dp))
            BookRow(featured, Modifier.padding(horizontal = 16.dp)) { onOpen(featured.slug) }
        }
        Text("全部词书", color = BrandColors.inkSecondary, fontSize = 14.sp, modifier = Modifier.padding(start = 20.dp))
        // The 全部词书 heading stays even when the list is empty; only the rows give way to the
        // placeholder.
        if (state.books.isEmpty()) {
            Text("暂无词书", color = BrandColors.inkMuted, fontSize = 14.sp, modifier = Modifier.padding(horizontal = 20.dp))
        }
        for (book in state.books) {
            BookRow(book, Modifier.padding(horizontal = 16.dp)) { onOpen(book.slug) }
        }
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * The caller's modifier is applied first, so its padding lies outside the card's clip, background
 * and click area.
 */
@Composable
private fun BookRow(book: PresetWordBookSummary, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(BrandColors.cardBg)
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The tile shows coverEmoji when it is present, otherwise up to the first two characters
        // of shortName: a shortName of CET4 gives "CE", and a one-character name shows whole.
        Box(
            modifier = Modifier.size(48.dp).clip(RoundedCornerShape(12.dp)).background(BrandColors.brandSoftBg),
            contentAlignment = Alignment.Center,
        ) { Text(book.coverEmoji ?: book.shortName.take(2), color = BrandColors.brand, fontSize = 18.sp, fontWeight = FontWeight.Black) }
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(book.name, color = BrandColors.inkPrimary, fontSize = 16.sp, fontWeight = FontWeight.Black)
            // Longer descriptions are cut at two lines; overflow is left at the default clip, so
            // no ellipsis is drawn.
            Text(book.description, color = BrandColors.inkMuted, fontSize = 13.sp, maxLines = 2)
            Text("${book.totalWords} 词 · ${book.difficultyLabel}", color = BrandColors.inkSecondary, fontSize = 12.sp)
        }
    }
}

/**
 * Lays out a scrolling body above a call-to-action bar that stays in place. The bar's label and
 * enabled state come from the subscription fields, and every tap goes to onCta whatever the label
 * says.
 */
@Composable
private fun DetailContent(state: PresetDetailUiState.Loaded, onCta: () -> Unit) {
    val detail: PresetWordBookDetail = state.detail
    val book = detail.book
    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f) gives the scrolling part all the height left after the bar, so a long word
        // preview scrolls while the bar stays on screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(BrandColors.cardBg).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text(book.name, color = BrandColors.inkPrimary, fontSize = 24.sp, fontWeight = FontWeight.Black)
                Text(book.description, color = BrandColors.inkSecondary, fontSize = 14.sp)
                Text(
                    "${book.totalWords} 词 · ${book.difficultyLabel} · 建议每天 ${book.recommendedDailyTarget} 词",
                    color = BrandColors.inkMuted,
                    fontSize = 13.sp,
                )
                Text("${book.fakeStudyingUsers} 人在学", color = BrandColors.brand, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            if (detail.sampleWords.isNotEmpty()) {
                Text("单词预览", color = BrandColors.inkSecondary, fontSize = 14.sp, modifier = Modifier.padding(start = 4.dp))
                Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(BrandColors.cardBg)) {
                    detail.sampleWords.forEachIndexed { i, word ->
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(word.headword, color = BrandColors.inkPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                            // A missing phonetic or definition just drops that text; either way,
                            // the weighted spacer pushes the definition to the right edge.
                            word.phoneticUs?.let { Text("/$it/", color = BrandColors.inkMuted, fontSize = 13.sp) }
                            Spacer(Modifier.weight(1f))
                            word.shortDef?.let { Text(it, color = BrandColors.inkSecondary, fontSize = 13.sp, textAlign = TextAlign.End) }
                        }
                        // Dividers go only between rows: three words have lastIndex 2, so lines
                        // follow rows 0 and 1, two in all, each inset 16dp from the start.
                        if (i < detail.sampleWords.lastIndex) {
                            Box(Modifier.padding(start = 16.dp).fillMaxWidth().height(1.dp).background(BrandColors.lineSofter))
                        }
                    }
                }
            }
            state.error?.let { Text(it, color = BrandColors.errorRed, fontSize = 13.sp) }
        }
        // Order matters: an already-subscribed book keeps its label even if subscribing is also
        // set.
        val label = when {
            detail.subscribedWordBookId != null -> "已订阅，去学习"
            state.subscribing -> "订阅中…"
            else -> "订阅并开始学习"
        }
        // Clicks are disabled while subscribing, so repeated taps cannot call onCta again until
        // that flag drops.
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 18.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(28.dp))
                .background(BrandColors.brand)
                .clickable(enabled = !state.subscribing, onClick = onCta)
                .padding(vertical = 18.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (state.subscribing) {
                CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(18.dp))
                Spacer(Modifier.size(8.dp))
            }
            Text(label, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Black)
        }
    }
}

@Composable
private fun Spinner() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = BrandColors.brand)
    }
}

/**
 * 失败：错误信息 + 「返回」「重试」。
 *
 * The two button labels come from [PresetLibraryButtonLabels], which holds each as a single value.
 */
@Composable
private fun FailedActions(message: String, onBack: () -> Unit, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("加载失败", color = BrandColors.inkPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text(message, color = BrandColors.inkMuted, fontSize = 12.sp, textAlign = TextAlign.Center)
        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            TextButton(onClick = onBack, content = PresetLibraryButtonLabels.back)
            TextButton(onClick = onRetry, content = PresetLibraryButtonLabels.retry)
        }
    }
}
