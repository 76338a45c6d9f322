/*
 * Renders a word lookup screen in Compose: a search bar on top, and below it a body picked from
 * the view model's state, which is a hint, a failure message, a suggestion list, a spinner or the
 * full word detail. Data flows one way: the screen collects three flows from WordDetailViewModel
 * and hands plain values and callbacks down to private child composables, which keep no state of
 * their own apart from scroll position. Typing goes back through onQueryChanged, tapping a
 * suggestion through selectSuggestion, and the add button through addToBook, whose progress comes
 * back as addState. The derived-word, example and mnemonic sections emit nothing when their data
 * is empty, so the detail page shrinks to what the word actually has.
 */
package com.pelvalio.yoyowords.features.word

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.app.LocalTtsSpeaker
import com.pelvalio.yoyowords.data.models.WordDetail
import com.pelvalio.yoyowords.data.models.WordSuggestion
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 单词释义页，持有 [WordDetailViewModel]。
 *
 * 纯 UI：状态 / 查询文本 / 加入状态分别跟随 [WordDetailViewModel.state] / `query` / `addState`。
 * 播报按钮吃 [LocalTtsSpeaker]。仅当 `canAddToBook` 为真时挂上「加入单词本」回调。
 */
@Composable
fun WordDetailScreen(model: WordDetailViewModel, onCancel: () -> Unit = {}) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, and
    // reading the delegated value here makes this composable recompose on each new emission.
    val state by model.state.collectAsStateWithLifecycle()
    val query by model.query.collectAsStateWithLifecycle()
    val addState by model.addState.collectAsStateWithLifecycle()
    // Passing null, not a no-op lambda, is what removes the add button: WordDetailCard draws it
    // only for a non-null callback.
    val onAdd: ((WordDetail) -> Unit)? = if (model.canAddToBook) model::addToBook else null

    Column(modifier = Modifier.fillMaxSize().background(BrandColors.surfaceBg)) {
        // The search bar sits outside the when, so it is drawn for every state and the query stays
        // editable while loading or after a failure.
        WordSearchBar(query, model::onQueryChanged, onCancel)
        // State is copied into a local because a delegated property cannot be smart cast, and the
        // branches need the subtype's fields.
        when (val current = state) {
            is WordDetailUiState.Empty -> EmptyHint()
            is WordDetailUiState.Failed -> FailedView(current.message)
            is WordDetailUiState.Suggesting -> SuggestionList(current.items, model::selectSuggestion)
            is WordDetailUiState.LoadingDetail -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator(color = BrandColors.brand) }
            is WordDetailUiState.Detail -> WordDetailContent(current.detail, addState, onAdd)
        }
    }
}

/** 单词详情内容：主显卡（含来源徽章）/ 派生词 / 例句 / 词根助记。 */
@Composable
fun WordDetailContent(
    detail: WordDetail,
    addState: AddState = AddState.Idle,
    onAddToBook: ((WordDetail) -> Unit)? = null,
) {
    // Each section emits its title and its card as separate children of this Column, so the 18dp
    // spacing also falls between a section title and its card.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        WordDetailCard(detail, addState, onAddToBook)
        WordDerivedSection(detail.derivedWords)
        WordExamplesSection(detail.examples)
        WordMnemonicSection(detail.mnemonic)
        // With the 18dp spacing in front of it, this leaves 42dp below the last section so the end
        // of the scroll is not flush with the screen edge.
        Spacer(Modifier.height(24.dp))
    }
}

private fun highlightedSentence(sentence: String, highlight: String): AnnotatedString = buildAnnotatedString {
    // An empty highlight would match at index 0 and add a zero-length styled span, so it is treated
    // as no match.
    val start = if (highlight.isEmpty()) -1 else sentence.indexOf(highlight)
    // No match, or an empty highlight, yields the sentence unstyled; the labeled return leaves the
    // builder lambda, not the enclosing function.
    if (start < 0) {
        append(sentence)
        return@buildAnnotatedString
    }
    append(sentence.substring(0, start))
    withStyle(SpanStyle(color = BrandColors.brand, fontWeight = FontWeight.Black, fontStyle = FontStyle.Italic)) {
        append(sentence.substring(start, start + highlight.length))
    }
    // Appending the tail from start + highlight.length keeps the output text identical to the
    // input, only with one styled span added.
    append(sentence.substring(start + highlight.length))
}

// region 私有子控件

@Composable
private fun WordSearchBar(query: String, onQueryChanged: (String) -> Unit, onCancel: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f lets the field take all the width the cancel text does not need.
        Box(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(BrandColors.cardBg)
                .padding(horizontal = 14.dp, vertical = 12.dp),
        ) {
            // Box stacks its children, so this placeholder is drawn underneath the text field and
            // disappears as soon as the query has any character.
            if (query.isEmpty()) {
                Text("搜索单词", color = BrandColors.inkPlaceholder, fontSize = 15.sp)
            }
            BasicTextField(
                value = query,
                onValueChange = onQueryChanged,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = BrandColors.inkPrimary, fontSize = 15.sp),
                singleLine = true,
            )
        }
        Spacer(Modifier.width(10.dp))
        Text(
            "取消",
            color = BrandColors.brand,
            fontSize = 15.sp,
            modifier = Modifier.clickable(onClick = onCancel),
        )
    }
}

@Composable
private fun EmptyHint() {
    // The hint is pinned 60dp from the top rather than centred, matching the not-found text in
    // SuggestionList.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        Text("输入单词查看释义", color = BrandColors.inkMuted, fontSize = 14.sp, modifier = Modifier.padding(top = 60.dp))
    }
}

@Composable
private fun FailedView(message: String) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("加载失败", color = BrandColors.inkPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        // The message is shown as given, centred, under a fixed heading.
        Text(message, color = BrandColors.inkMuted, fontSize = 12.sp, textAlign = TextAlign.Center)
    }
}

@Composable
internal fun SuggestionList(items: List<WordSuggestion>, onSelect: (WordSuggestion) -> Unit) {
    // An empty suggestion list shows a not-found message instead of an empty card, and the early
    // return skips the card entirely.
    if (items.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
            Text("未找到匹配单词", color = BrandColors.inkMuted, fontSize = 14.sp, modifier = Modifier.padding(top = 60.dp))
        }
        return
    }
    // 候选列表：词头 + 释义，点选交给 onSelect。
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 12.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(BrandColors.cardBg),
    ) {
        // Dividers go only between rows: with 3 items, indices 0 and 1 get one, so there are 2
        // dividers and none under the last row.
        items.forEachIndexed { i, item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelect(item) }
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(item.headword, color = BrandColors.inkPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.width(10.dp))
                Text(item.definition, color = BrandColors.inkSecondary, fontSize = 13.sp)
            }
            if (i < items.lastIndex) {
                // The 16dp start padding lines the divider up with the row text rather than the
                // card edge.
                Box(Modifier.padding(start = 16.dp).fillMaxWidth().height(1.dp).background(BrandColors.lineSofter))
            }
        }
    }
}

@Composable
private fun WordDetailCard(detail: WordDetail, state: AddState, onAddToBook: ((WordDetail) -> Unit)?) {
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(BrandColors.cardBg).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // 来源徽章：仅 sourceTag 非空时显示
        detail.sourceTag?.let { tag ->
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(BrandColors.accentYellowSoft)
                    .padding(horizontal = 10.dp, vertical = 5.dp),
            ) {
                // This colour matches the foreground posColors gives to "v.", paired with the same
                // soft yellow background.
                Text(tag, color = Color(0xFFC78A12), fontSize = 12.sp, fontWeight = FontWeight.Black)
            }
        }
        Text(detail.headword, color = BrandColors.inkPrimary, fontSize = 32.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
        // A chip with no phonetic emits nothing, so when only one is present the row centres that
        // single chip.
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterHorizontally), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
            PhoneticChip("英", detail.phoneticUk, detail.headword)
            PhoneticChip("美", detail.phoneticUs, detail.headword)
        }
        Box(Modifier.fillMaxWidth().height(1.dp).background(BrandColors.lineSoft))
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Definitions are drawn in list order, each with its part-of-speech badge top-aligned
            // to possibly wrapping meaning text.
            detail.definitions.forEach { def ->
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                    PosBadge(def.partOfSpeech)
                    Text(def.meaning, color = BrandColors.inkPrimary, fontSize = 16.sp)
                }
            }
        }
        // 仅在传入回调时显示「加入单词本」按钮。
        if (onAddToBook != null) {
            // The lambda captures this card's detail, so the callback always receives the word
            // currently displayed.
            AddToBookButton(state, onClick = { onAddToBook(detail) })
        }
    }
}

/** 「加入单词本」按钮：空闲 / 添加中 / 已添加三态视觉反馈；仅空闲时可点，防重复添加。 */
@Composable
private fun AddToBookButton(state: AddState, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(
                if (state == AddState.Done) BrandColors.inkSecondary.copy(alpha = 0.15f) else BrandColors.brand,
            )
            .clickable(enabled = state == AddState.Idle, onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        when (state) {
            AddState.Idle -> {
                Icon(Icons.Filled.Add, contentDescription = null, tint = Color.White, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(6.dp))
                Text("加入单词本", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Black)
            }
            AddState.Adding -> {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
                Spacer(Modifier.width(6.dp))
                Text("加入中…", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Black)
            }
            AddState.Done -> {
                Icon(Icons.Filled.Check, contentDescription = null, tint = BrandColors.inkSecondary, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(6.dp))
                Text("已加入", color = BrandColors.inkSecondary, fontSize = 16.sp, fontWeight = FontWeight.Black)
            }
        }
    }
}

@Composable
private fun PhoneticChip(label: String, phonetic: String?, headword: String) {
    // Returning before reading LocalTtsSpeaker means a null or empty phonetic draws nothing at
    // all, not an empty label.
    if (phonetic.isNullOrEmpty()) return
    val speaker = LocalTtsSpeaker.current
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("$label /$phonetic/", color = BrandColors.inkSecondary, fontSize = 14.sp)
        Icon(
            Icons.AutoMirrored.Filled.VolumeUp,
            contentDescription = "$label 发音",
            tint = BrandColors.brand,
            modifier = Modifier.size(16.dp).clickable { speaker.speak(headword) },
        )
    }
}

@Composable
private fun PosBadge(pos: String) {
    // posColors returns foreground then background, destructured here into text colour and badge
    // fill.
    val (fg, bg) = posColors(pos)
    Box(
        modifier = Modifier.clip(RoundedCornerShape(6.dp)).background(bg).padding(horizontal = 8.dp, vertical = 3.dp),
    ) { Text(pos, color = fg, fontSize = 13.sp, fontWeight = FontWeight.Black) }
}

/**
 * Matching is on the lowercased string, so "N." and "n." get the same green; anything not listed,
 * such as "prep." or an empty string, falls to the neutral pair.
 */
private fun posColors(pos: String): Pair<Color, Color> = when (pos.lowercase()) {
    "n." -> Color(0xFF16A34A) to BrandColors.accentGreenSoft
    "v." -> Color(0xFFC78A12) to BrandColors.accentYellowSoft
    "adj." -> BrandColors.brand to BrandColors.brandSoftBg
    "adv." -> Color(0xFFC2185B) to Color(0xFFFFE4EE)
    else -> BrandColors.inkSecondary to BrandColors.lineSoft
}

@Composable
private fun WordDerivedSection(words: List<WordDetail.DerivedWord>) {
    // An empty list emits neither the title nor the card.
    if (words.isEmpty()) return
    SectionTitle("派生词")
    Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(BrandColors.cardBg)) {
        words.forEachIndexed { i, d ->
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp), horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(d.headword, color = BrandColors.brand, fontSize = 17.sp, fontWeight = FontWeight.Black)
                Text(d.partOfSpeech, color = BrandColors.inkSecondary, fontSize = 13.sp)
                // The weighted spacer pushes the meaning to the right edge, with headword and part
                // of speech kept together on the left.
                Spacer(Modifier.weight(1f))
                Text(d.meaning, color = BrandColors.inkPrimary, fontSize = 14.sp, textAlign = TextAlign.End)
            }
            if (i < words.lastIndex) {
                Box(Modifier.padding(start = 16.dp).fillMaxWidth().height(1.dp).background(BrandColors.lineSofter))
            }
        }
    }
}

@Composable
private fun WordExamplesSection(examples: List<WordDetail.Example>) {
    // An empty list emits neither the title nor the card.
    if (examples.isEmpty()) return
    SectionTitle("例句")
    Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(BrandColors.cardBg)) {
        examples.forEachIndexed { i, ex ->
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                Box(modifier = Modifier.size(28.dp).clip(RoundedCornerShape(6.dp)).background(BrandColors.brandSoftBg), contentAlignment = Alignment.Center) {
                    // Numbers are 1-based from the list index, so the first example shows "1".
                    Text("${i + 1}", color = BrandColors.brand, fontSize = 14.sp, fontWeight = FontWeight.Black)
                }
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(highlightedSentence(ex.sentence, ex.highlight), color = BrandColors.inkPrimary, fontSize = 15.sp)
                    // The translation line is left out for an empty translation, so the sentence
                    // stands alone.
                    if (ex.translation.isNotEmpty()) Text(ex.translation, color = BrandColors.inkSecondary, fontSize = 13.sp)
                }
            }
            if (i < examples.lastIndex) {
                // The 56dp indent is the 16dp row padding plus the 28dp number badge plus the 12dp
                // gap, so the divider starts under the sentence text.
                Box(Modifier.padding(start = 56.dp).fillMaxWidth().height(1.dp).background(BrandColors.lineSofter))
            }
        }
    }
}

@Composable
private fun WordMnemonicSection(mnemonic: String?) {
    // No separate SectionTitle is used; the heading is drawn inside the tinted card, and a null or
    // empty mnemonic drops the whole block.
    if (mnemonic.isNullOrEmpty()) return
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(BrandColors.brandSoftBg).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("词根助记", color = BrandColors.brand, fontSize = 14.sp, fontWeight = FontWeight.Black)
        Text(mnemonic, color = BrandColors.inkPrimary, fontSize = 15.sp)
    }
}

@Composable
private fun SectionTitle(text: String) {
    // The 4dp start inset sets section titles slightly inside the rounded card edges below them.
    Text(text, color = BrandColors.inkSecondary, fontSize = 14.sp, modifier = Modifier.padding(start = 4.dp))
}

// endregion
