/*
 * Shows word books from WordBookListViewModel by collecting six flows: the load state, the
 * featured book, the items, per-filter counts, the selected filter and the query. The load state
 * alone picks between a spinner, an error with retry, and the content. The content gets the view
 * model's filtered list, recomputed whenever items, filter or query change, along with callbacks
 * that send pin, filter and query changes back to the view model. load runs on every resume
 * through LifecycleResumeEffect, whose pause result is WordBookListNoOpOnPause.
 * wordBookListScreenContent is a Composer-taking entry point into the same content.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.data.models.CoverColor
import com.pelvalio.yoyowords.data.models.FeaturedWordBook
import com.pelvalio.yoyowords.data.models.WordBookFilter
import com.pelvalio.yoyowords.data.models.WordBookListItem
import com.pelvalio.yoyowords.data.models.WordBookStatus
import com.pelvalio.yoyowords.ui.theme.BrandColors
import com.pelvalio.yoyowords.ui.theme.Spacing
import kotlinx.coroutines.launch

/**
 * 单词本列表：正在学习的词书、搜索、分段筛选与置顶；每次回到前台时刷新。
 */
@Composable
fun WordBookListScreen(
    viewModel: WordBookListViewModel,
    onOpenWordBookDetail: (String) -> Unit,
    onNewWordBook: () -> Unit,
    onOpenShelf: () -> Unit,
    onAddByPhoto: () -> Unit,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val featured by viewModel.featured.collectAsStateWithLifecycle()
    val items by viewModel.items.collectAsStateWithLifecycle()
    val counts by viewModel.counts.collectAsStateWithLifecycle()
    val filter by viewModel.filter.collectAsStateWithLifecycle()
    val query by viewModel.query.collectAsStateWithLifecycle()
    // Reloads on every resume, so a book created or edited elsewhere shows up on return.
    LifecycleResumeEffect(viewModel) {
        // Also runs on the first resume, so it doubles as the initial load. Because it is keyed on
        // viewModel, a new view model restarts the effect.
        viewModel.load()
        // The effect block must end with a pause-or-dispose result; this one does nothing on
        // pause.
        WordBookListNoOpOnPause(this)
    }
    // This screen only ever sets it to true. The holder itself goes to refreshWordBookList, and
    // its value drives the pull indicator.
    val isRefreshing = remember { mutableStateOf(false) }
    // The scope is tied to this composition, so a refresh launched from it is cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()

    Box(modifier = Modifier.fillMaxSize().background(BrandColors.surfaceBg)) {
        when (val s = state) {
            // Idle and Loading both show the spinner, so nothing else is visible until the state
            // reaches Failed or Loaded.
            WordBookListUiState.Idle, WordBookListUiState.Loading -> CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = BrandColors.brand,
            )
            is WordBookListUiState.Failed -> Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Retry calls the same load as the resume effect.
                Text(s.message, color = BrandColors.inkSecondary, fontSize = 14.sp)
                TextButton(onClick = viewModel::load) { Text("重试") }
            }
            // Keyed on the collected values, so the filtered list follows every list, filter or
            // query change.
            WordBookListUiState.Loaded -> WordBookListContent(
                featured = featured,
                items = remember(items, filter, query) { viewModel.filteredItems() },
                counts = counts,
                filter = filter,
                query = query,
                isRefreshing = isRefreshing.value,
                isEmpty = viewModel.isEmpty,
                onRefresh = {
                    isRefreshing.value = true
                    scope.launch { refreshWordBookList(viewModel, isRefreshing) }
                },
                onOpenWordBook = { onOpenWordBookDetail(it.id) },
                onTogglePin = { viewModel.togglePin(it.id) },
                onSelectFilter = viewModel::setFilter,
                onQueryChange = viewModel::setQuery,
                onNewWordBook = onNewWordBook,
                onOpenShelf = onOpenShelf,
                onAddByPhoto = onAddByPhoto,
            )
        }
    }
}

/**
 * Composer-taking form of [WordBookListContent] that [WordBookListScreenContentCall] calls; the three
 * Int arguments are the caller's change masks, which the composable lambda below works out itself.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
internal fun wordBookListScreenContent(
    featured: FeaturedWordBook?,
    items: List<WordBookListItem>,
    counts: Map<WordBookFilter, Int>,
    filter: WordBookFilter,
    query: String,
    isRefreshing: Boolean,
    isEmpty: Boolean,
    onRefresh: () -> Unit,
    onOpenWordBook: (WordBookListItem) -> Unit,
    onTogglePin: (WordBookListItem) -> Unit,
    onSelectFilter: (WordBookFilter) -> Unit,
    onQueryChange: (String) -> Unit,
    onNewWordBook: () -> Unit,
    onOpenShelf: () -> Unit,
    onAddByPhoto: () -> Unit,
    changed1: Int,
    changed2: Int,
    defaults: Int,
    composer: Composer,
    changed: Int,
) {
    // Captures all fifteen content arguments, so the lambda needs nothing from the caller beyond
    // the composer and the changed mask it is invoked with.
    val content: @Composable () -> Unit = {
        WordBookListContent(
            featured, items, counts, filter, query, isRefreshing, isEmpty, onRefresh, onOpenWordBook,
            onTogglePin, onSelectFilter, onQueryChange, onNewWordBook, onOpenShelf, onAddByPhoto,
        )
    }
    // A composable lambda is compiled to a (Composer, Int) function, which is what the caller holds.
    (content as (Composer, Int) -> Unit)(composer, changed)
}

/**
 * A stateless list body: everything arrives as parameters and every action leaves through a
 * callback. isEmpty and an empty items list mean different things. isEmpty replaces search and
 * filters with a first-use message, while an empty items list keeps them and explains that the
 * filter or query matched nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun WordBookListContent(
    featured: FeaturedWordBook?,
    items: List<WordBookListItem>,
    counts: Map<WordBookFilter, Int>,
    filter: WordBookFilter,
    query: String,
    isRefreshing: Boolean,
    isEmpty: Boolean,
    onRefresh: () -> Unit,
    onOpenWordBook: (WordBookListItem) -> Unit,
    onTogglePin: (WordBookListItem) -> Unit,
    onSelectFilter: (WordBookFilter) -> Unit,
    onQueryChange: (String) -> Unit,
    onNewWordBook: () -> Unit,
    onOpenShelf: () -> Unit,
    onAddByPhoto: () -> Unit,
) {
    // The pull indicator follows the isRefreshing argument, so it stays visible until the caller
    // passes false.
    PullToRefreshBox(isRefreshing = isRefreshing, onRefresh = onRefresh, modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
        ) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("单词本", color = BrandColors.inkPrimary, fontSize = 22.sp, fontWeight = FontWeight.Black)
                    Spacer(Modifier.weight(1f))
                    // Header actions appear in a fixed order; the weighted spacer above pushes
                    // them to the end of the row.
                    HeaderAction("书架", onOpenShelf)
                    HeaderAction("拍照添加", onAddByPhoto)
                    HeaderAction("新建", onNewWordBook)
                }
            }
            // Checked before isEmpty, so the featured card can appear above the no-books message.
            if (featured != null) {
                // Opens its row's item, or one built from the featured book (as photo add does) while
                // a search or filter hides that row.
                item {
                    // The screen's handler reads only the id from the item it receives, so the
                    // built fallback's fixed colour and status do not change where it navigates.
                    FeaturedCard(book = featured, onClick = {
                        onOpenWordBook(items.find { it.id == featured.id } ?: WordBookListItem(featured.id, featured.name,
                            CoverColor.Blue, WordBookStatus.Learning, featured.learnedCount, featured.totalCount, null, null, null, "", true))
                    })
                }
            }
            if (isEmpty) {
                item {
                    Text(
                        "还没有单词本，新建一本或去书架挑选吧",
                        modifier = Modifier.fillMaxWidth().padding(vertical = Spacing.xl),
                        color = BrandColors.inkMuted,
                        fontSize = 14.sp,
                    )
                }
            } else {
                item { SearchField(query, onQueryChange) }
                item {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                        // A filter missing from counts shows 0; for example, when counts is empty,
                        // every chip ends in 0.
                        items(WordBookFilter.entries) { f ->
                            FilterChip(
                                label = "${f.label} ${counts[f] ?: 0}",
                                selected = f == filter,
                                onClick = { onSelectFilter(f) },
                            )
                        }
                    }
                }
                // Shows the no-match text for a non-blank query and the empty-category text
                // otherwise; the items call below then adds no rows.
                if (items.isEmpty()) {
                    item {
                        Text(
                            if (query.isBlank()) "该分类下没有单词本" else "没有找到「$query」",
                            modifier = Modifier.padding(vertical = Spacing.lg),
                            color = BrandColors.inkMuted,
                            fontSize = 14.sp,
                        )
                    }
                }
                // Keyed on id, so rows keep their state across reorders such as pinning. Ids must
                // be unique, because LazyColumn rejects duplicate keys.
                items(items, key = { it.id }) { book ->
                    WordBookRow(
                        book = book,
                        onClick = { onOpenWordBook(book) },
                        onTogglePin = { onTogglePin(book) },
                    )
                }
            }
        }
    }
}

/**
 * Also used for the pin toggle at the end of each row.
 */
@Composable
private fun HeaderAction(label: String, onClick: () -> Unit) {
    Text(
        label,
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .clickable(onClick = onClick)
            .padding(horizontal = Spacing.sm, vertical = Spacing.xs),
        color = BrandColors.brand,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/** 按名称或备注搜索单词本。 */
@Composable
private fun SearchField(query: String, onQueryChange: (String) -> Unit) {
    // The placeholder and the field share one Box. The placeholder is drawn first, so the field
    // sits on top of it, and the placeholder disappears as soon as query is non-empty.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(BrandColors.cardBg)
            .padding(horizontal = 14.dp, vertical = 12.dp),
    ) {
        if (query.isEmpty()) {
            Text("搜索单词本", color = BrandColors.inkPlaceholder, fontSize = 15.sp)
        }
        // Fully controlled: the shown text is always query, so typed text appears only once
        // onQueryChange feeds a new query back.
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(color = BrandColors.inkPrimary, fontSize = 15.sp),
            singleLine = true,
        )
    }
}

/**
 * Selection changes only the colours; tapping the selected chip still calls onClick.
 */
@Composable
private fun FilterChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        label,
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(if (selected) BrandColors.brand else BrandColors.cardBg)
            .clickable(onClick = onClick)
            .padding(horizontal = Spacing.md, vertical = 6.dp),
        color = if (selected) Color.White else BrandColors.inkSecondary,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
    )
}

/**
 * book.percent feeds the bar as a Float, while percentText is shown as given, so neither is
 * derived from the other here.
 */
@Composable
private fun FeaturedCard(book: FeaturedWordBook, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(BrandColors.brandSoftBg)
            .clickable(onClick = onClick)
            .padding(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        Text("正在学习", color = BrandColors.brand, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Text(book.name, color = BrandColors.inkPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        LinearProgressIndicator(
            progress = { book.percent.toFloat() },
            modifier = Modifier.fillMaxWidth(),
            color = BrandColors.brand,
            trackColor = BrandColors.lineSoft,
        )
        // Reads, for example, "120/800 · percentText · 预计还需 12 天", with each part taken directly
        // from the book.
        Text(
            "${book.learnedCount}/${book.totalCount} · ${book.percentText} · 预计还需 ${book.estimatedDaysLeft} 天",
            color = BrandColors.inkSecondary,
            fontSize = 12.sp,
        )
    }
}

/**
 * Tapping the row opens the book. The trailing pin action has its own clickable, which receives
 * taps on it before the row does.
 */
@Composable
private fun WordBookRow(
    book: WordBookListItem,
    onClick: () -> Unit,
    onTogglePin: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(BrandColors.cardBg)
            .clickable(onClick = onClick)
            .padding(Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // CoverColor holds a bare RGB value; the alpha byte is added here.
        Box(
            modifier = Modifier
                .size(width = 36.dp, height = 48.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xFF000000 or book.coverColor.hex)),
        )
        Column(
            modifier = Modifier.weight(1f).padding(horizontal = Spacing.md),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The pin icon appears only for pinned books, and the trailing action's label
                // flips to match.
                if (book.pinned) {
                    Icon(
                        Icons.Filled.PushPin,
                        contentDescription = "已置顶",
                        modifier = Modifier.size(14.dp),
                        tint = BrandColors.accentOrange,
                    )
                }
                Text(book.name, color = BrandColors.inkPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
            // Status label followed by learned and total counts, for example a label then "·
            // 120/800".
            Text(
                "${book.status.label} · ${book.learnedCount}/${book.totalCount}",
                color = BrandColors.inkSecondary,
                fontSize = 12.sp,
            )
            (book.progressCaption ?: book.completionLine)?.let {
                // Drawn only when progressCaption or completionLine is non-null, with
                // progressCaption preferred.
                Text(it, color = BrandColors.inkMuted, fontSize = 12.sp)
            }
            // updatedDescription is shown as given, with no formatting here.
            Text(book.updatedDescription, color = BrandColors.inkPlaceholder, fontSize = 11.sp)
        }
        // Pinned books offer 取消置顶 and others 置顶; both call the same onTogglePin.
        HeaderAction(if (book.pinned) "取消置顶" else "置顶", onTogglePin)
    }
}
