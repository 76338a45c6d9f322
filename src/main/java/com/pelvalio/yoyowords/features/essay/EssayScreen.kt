/*
 * Renders the essay screen: it collects the view model's UI state and trial gate with lifecycle
 * awareness, starts generation once, and draws a fixed top bar and meta row above a scrolling
 * column. That column holds a body card chosen by the essay phase, a reading bar (only once the
 * essay is Ready) and a strip of tappable target headwords. Sentence reading goes through an
 * EssayReader built over the shared TTS speaker, and its phase flow drives the reading bar's icon,
 * label, counter and current sentence. Refreshing stops the reader before regenerating, and
 * leaving the screen stops both the stream and the reader. FlowChips is a small custom layout that
 * wraps chips by their measured width.
 */
package com.pelvalio.yoyowords.features.essay

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.app.LocalTtsSpeaker
import com.pelvalio.yoyowords.data.models.EssayDraft
import com.pelvalio.yoyowords.features.learning.home.LearningHomePalette
import com.pelvalio.yoyowords.features.membership.TrialGateDialog

private val Palette = LearningHomePalette

/**
 * 情境短文全屏页：
 * 顶部返回 + 「情境短文 AI」+ 刷新；正文卡（流式 → 成稿）；本文生词标签条，
 * 点击发音。译文是否显示由 state 控制。
 *
 * 试用受限时弹出试用对话框。
 */
@Composable
fun EssayScreen(
    vm: EssayViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    onGateDismissed: () -> Unit = {},
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below the STARTED state and
    // resumes when it returns to it, so the UI only follows the flow while visible.
    val state by vm.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, start() runs when the screen enters composition, not on each recomposition.
    // It runs again only if the screen leaves composition and comes back.
    LaunchedEffect(Unit) { vm.start() }
    // Sentences are read through the same speaker as the word chips.
    val readerScope = rememberCoroutineScope()
    val speaker = LocalTtsSpeaker.current
    // The reader is rebuilt only when the speaker instance changes. Its scope comes from
    // rememberCoroutineScope, so any reading it launches is cancelled once this screen leaves
    // composition.
    val reader = remember(speaker) { EssayReader(speaker, readerScope) }
    val reading by reader.phase.collectAsStateWithLifecycle()
    // Leaving the screen ends the stream and stops any sentence or word that is still being spoken.
    DisposableEffect(Unit) { onDispose { vm.stopStream(); reader.stop() } }

    // While the gate is non-null the dialog stays shown. The first callback clears the gate and
    // also tells the caller through onGateDismissed; the second only clears the gate.
    val trialGate by vm.trialGate.collectAsStateWithLifecycle()
    trialGate?.let {
        TrialGateDialog(
            it,
            { vm.dismissTrialGate(); onGateDismissed() },
            vm::dismissTrialGate,
        )
    }

    // A fixed top colour fades into Palette.bg by the midpoint, and the lower half is flat
    // Palette.bg.
    val bg = Brush.verticalGradient(
        0f to Color(0xFFFAF7FF),
        0.5f to Palette.bg,
        1f to Palette.bg,
    )

    Box(modifier.fillMaxSize().background(bg)) {
        Column(
            Modifier.fillMaxSize(),
        ) {
            // Refresh is disabled only in the Generating phase, so it can still be tapped while
            // Streaming or after a failure. The reader is stopped first so the old essay is not
            // still being spoken once a new one arrives.
            EssayTopBar(title = title, refreshEnabled = state.phase !is EssayPhase.Generating, onBack = onBack, onRefresh = { reader.stop(); vm.regenerate() })
            // The count comes from the target headwords, not from the draft, so it can be shown
            // before any text has been produced.
            EssayMetaRow(wordCount = vm.targetHeadwords.size, phase = state.phase)

            // Only this inner column scrolls; the top bar and meta row above it stay in place.
            Column(
                Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 14.dp)
                    .padding(top = 4.dp, bottom = 22.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                EssayBodyCard(phase = state.phase, includeTranslation = state.includeTranslation)
                (state.phase as? EssayPhase.Ready)?.let { ready ->
                    val sentences = remember(ready.draft) { EssaySentenceSplitter.split(ready.draft.segments) }
                    // Each toggle passes the current sentence list to the reader, which decides
                    // from its own phase whether to start, pause or resume.
                    EssayReadingBar(sentences = sentences, reading = reading, onToggle = { reader.toggle(sentences) })
                }
                // The word strip is shown in every phase, including Failed, because it depends
                // only on the target headwords.
                EssayWordsStrip(headwords = vm.targetHeadwords)
            }
        }
    }
}

@Composable
private fun EssayTopBar(title: String?, refreshEnabled: Boolean, onBack: () -> Unit, onRefresh: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            Modifier
                .height(36.dp)
                .clickable(onClick = onBack)
                .padding(start = 4.dp, end = if (title == null) 0.dp else 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = Palette.ink)
            if (title != null) {
                Spacer(Modifier.size(2.dp))
                Text(title, color = Palette.ink2, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        // Two equal-weight spacers centre the title group in the space left between the back area
        // and the refresh icon.
        Spacer(Modifier.weight(1f))
        Text("情境短文", color = Palette.ink, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(Modifier.size(6.dp))
        AiTag()
        Spacer(Modifier.weight(1f))
        val refreshColor = if (refreshEnabled) Palette.ink2 else Palette.ink3.copy(alpha = 0.4f)
        // The 32dp size followed by 7dp padding leaves an 18dp icon inside a 32dp square. Since
        // clickable comes before the padding, the whole square is tappable.
        Icon(
            Icons.Filled.Refresh,
            contentDescription = "换一篇",
            tint = refreshColor,
            modifier = Modifier
                .size(32.dp)
                .clickable(enabled = refreshEnabled, onClick = onRefresh)
                .padding(7.dp),
        )
    }
}

@Composable
private fun AiTag() {
    val brush = Brush.linearGradient(listOf(Palette.brand, Palette.purpleA))
    Box(
        Modifier
            .background(brush, RoundedCornerShape(5.dp))
            .padding(horizontal = 5.dp, vertical = 2.dp),
    ) {
        Text("AI", color = Color.White, fontSize = 9.sp, fontWeight = FontWeight.ExtraBold)
    }
}

@Composable
private fun EssayMetaRow(wordCount: Int, phase: EssayPhase) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(top = 4.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Box(
            Modifier.background(Palette.purpleSoftBg, RoundedCornerShape(6.dp))
                .padding(horizontal = 8.dp, vertical = 3.dp),
        ) {
            Text("情境故事", color = Palette.purpleA, fontSize = 10.sp, fontWeight = FontWeight.ExtraBold)
        }
        Text("·", color = Palette.ink3)
        Text("$wordCount 个生词", color = Palette.ink3, fontSize = 11.sp)
        // The approximate word count and difficulty exist only on a finished draft, so these items
        // appear only in the Ready phase.
        if (phase is EssayPhase.Ready) {
            Text("·", color = Palette.ink3)
            Text("约 ${phase.draft.approxWordCount} 词", color = Palette.ink3, fontSize = 11.sp)
            Text("·", color = Palette.ink3)
            Text(phase.draft.difficulty, color = Palette.ink3, fontSize = 11.sp)
        }
    }
}

@Composable
private fun EssayBodyCard(phase: EssayPhase, includeTranslation: Boolean) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(16.dp))
            .border(1.dp, Palette.line, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        when (phase) {
            is EssayPhase.Generating -> GeneratingPlaceholder()
            is EssayPhase.Streaming -> {
                val partial = phase.partial
                // While streaming, title and text are drawn only once they have content, so the
                // card does not reserve empty rows spaced by the column's 12dp gap.
                if (partial.title.isNotEmpty()) {
                    EssayTitle(partial.title)
                }
                if (partial.segments.isNotEmpty()) {
                    EssayHighlightedText(segments = partial.segments)
                }
                if (includeTranslation) {
                    // The translation needs both the user's setting and a non-null, non-empty
                    // value. A partial translation can therefore appear while the essay is still
                    // streaming.
                    partial.translation?.takeIf { it.isNotEmpty() }?.let { TranslationBlock(it) }
                }
                // The hint always sits below whatever partial content has arrived so far.
                StreamingHint()
            }
            is EssayPhase.Ready -> {
                // In the Ready phase the title is drawn even if it is empty, unlike the streaming
                // branch.
                EssayTitle(phase.draft.title)
                EssayHighlightedText(segments = phase.draft.segments)
                if (includeTranslation) {
                    phase.draft.translation?.takeIf { it.isNotEmpty() }?.let { TranslationBlock(it) }
                }
            }
            is EssayPhase.Failed -> {
                // A failure shows only the message here; retrying goes through the top bar's
                // refresh, which stays enabled in this phase.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Icon(Icons.Filled.Warning, contentDescription = null, tint = Palette.errorRed, modifier = Modifier.size(15.dp))
                    Text(phase.message, color = Palette.errorRed, fontSize = 14.sp)
                }
            }
        }
    }
}

@Composable
private fun EssayTitle(title: String) {
    Text(title, color = Palette.ink, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
}

@Composable
private fun GeneratingPlaceholder() {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Icon(Icons.Filled.AutoAwesome, contentDescription = null, tint = Palette.purpleA, modifier = Modifier.size(16.dp))
            Text("AI 正在把你的生词织进一篇短文…", color = Palette.ink2, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
        // These are three skeleton bars, with the last one at 60% width so the block reads like
        // the end of a paragraph.
        repeat(3) { i ->
            Box(
                Modifier
                    .fillMaxWidth(if (i == 2) 0.6f else 1f)
                    .height(10.dp)
                    .background(Palette.line, RoundedCornerShape(5.dp)),
            )
        }
    }
}

@Composable
private fun StreamingHint() {
    Row(
        Modifier.padding(top = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Icon(Icons.Filled.AutoAwesome, contentDescription = null, tint = Palette.purpleA, modifier = Modifier.size(14.dp))
        Text("AI 正在续写…", color = Palette.ink3, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun EssayHighlightedText(segments: List<EssayDraft.Segment>) {
    // Segments are appended in order with nothing in between, so any spacing or punctuation must
    // already be part of each segment's text. Normal segments use ink2, while Highlight segments
    // are purple, extra bold and have a translucent background.
    val annotated = buildAnnotatedString {
        segments.forEach { seg ->
            when (seg) {
                is EssayDraft.Segment.Normal -> withStyle(SpanStyle(color = Palette.ink2)) { append(seg.text) }
                is EssayDraft.Segment.Highlight -> withStyle(
                    SpanStyle(
                        color = Palette.purpleA,
                        fontWeight = FontWeight.ExtraBold,
                        background = Palette.purpleSoftBg.copy(alpha = 0.55f),
                    ),
                ) { append(seg.text) }
            }
        }
    }
    // The 21sp line height on 14sp text leaves room between lines for the highlight backgrounds.
    Text(annotated, fontSize = 14.sp, lineHeight = 21.sp)
}

@Composable
private fun TranslationBlock(translation: String) {
    Column(
        Modifier.fillMaxWidth().padding(top = 8.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        Box(Modifier.fillMaxWidth().height(1.dp).background(Palette.line))
        Spacer(Modifier.height(3.dp))
        Text(
            "TRANSLATION", color = Palette.ink2, fontSize = 10.sp,
            fontWeight = FontWeight.ExtraBold, letterSpacing = 0.6.sp,
        )
        Text(translation, color = Palette.ink3, fontSize = 13.sp, lineHeight = 18.sp)
    }
}

/**
 * 逐句朗读：朗读 / 暂停 / 继续，并显示正在读的句子。
 */
@Composable
private fun EssayReadingBar(sentences: List<EssaySentence>, reading: EssayReadingPhase, onToggle: () -> Unit) {
    // Both Speaking and Paused carry a sentence index, while Idle gives null, which hides both the
    // counter and the sentence preview.
    val index = when (reading) {
        is EssayReadingPhase.Speaking -> reading.sentenceIndex
        is EssayReadingPhase.Paused -> reading.sentenceIndex
        EssayReadingPhase.Idle -> null
    }
    val label = when (reading) {
        is EssayReadingPhase.Speaking -> "暂停朗读"
        is EssayReadingPhase.Paused -> "继续朗读"
        EssayReadingPhase.Idle -> "朗读全文"
    }
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(13.dp))
            .border(1.dp, Palette.line, RoundedCornerShape(13.dp))
            .padding(horizontal = 13.dp, vertical = 11.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            Modifier.fillMaxWidth().clickable(onClick = onToggle),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The pause icon shows only while speaking; Paused and Idle both offer the play icon.
            val icon = if (reading is EssayReadingPhase.Speaking) Icons.Filled.Pause else Icons.Filled.PlayArrow
            Icon(icon, contentDescription = null, tint = Palette.purpleA, modifier = Modifier.size(18.dp))
            Text(label, color = Palette.ink, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
            Spacer(Modifier.weight(1f))
            // The counter is one-based. For example, index 0 out of 5 sentences shows "1/5".
            if (index != null) Text("${index + 1}/${sentences.size}", color = Palette.ink3, fontSize = 11.sp)
        }
        // getOrNull means an index outside the current list shows no sentence instead of throwing.
        index?.let { sentences.getOrNull(it) }?.let { Text(it.text, color = Palette.ink2, fontSize = 13.sp, lineHeight = 19.sp) }
    }
}

@Composable
private fun EssayWordsStrip(headwords: List<String>) {
    // Chips call the speaker directly rather than going through the essay reader.
    val tts = LocalTtsSpeaker.current
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(13.dp))
            .border(1.dp, Palette.line, RoundedCornerShape(13.dp))
            .padding(horizontal = 13.dp, vertical = 11.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
            Text("本文生词", color = Palette.ink, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
            Box(
                Modifier.background(Palette.purpleSoftBg, RoundedCornerShape(5.dp))
                    .padding(horizontal = 6.dp, vertical = 1.dp),
            ) {
                Text(headwords.size.toString(), color = Palette.purpleA, fontSize = 10.sp, fontWeight = FontWeight.ExtraBold)
            }
        }
        // 网格流：chip 自适应宽度，按容器宽度换行（不做均分，保留每个词原本宽度）。
        FlowChips(spacing = 6.dp, lineSpacing = 6.dp) {
            headwords.forEach { word ->
                Box(
                    Modifier
                        .background(Palette.purpleSoftBg, RoundedCornerShape(percent = 50))
                        .clickable { tts.speak(word) }
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                ) {
                    Text(word, color = Palette.purpleA, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
        }
    }
}

/**
 * 简易自换行 Flow：子项按自身宽度依次排列，超出容器宽度时换行。
 */
@Composable
private fun FlowChips(
    spacing: Dp,
    lineSpacing: Dp,
    content: @Composable () -> Unit,
) {
    // Children are placed left to right, and a child moves to a new row when it would pass the
    // container's right edge. Rows are stacked with lineSpacing between them, and each row is as
    // tall as its tallest chip.
    Layout(content = content) { measurables, constraints ->
        val spacingPx = spacing.roundToPx()
        val lineSpacingPx = lineSpacing.roundToPx()
        val maxWidth = constraints.maxWidth
        // Setting minWidth to 0 lets each chip keep its natural width even if the parent imposes a
        // minimum. maxWidth is kept, so a chip can be at most as wide as the container.
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0)) }
        val positions = mutableListOf<IntArray>()
        var x = 0
        var y = 0
        var rowHeight = 0
        placeables.forEach { p ->
            if (x > 0 && x + p.width > maxWidth) {
                x = 0
                y += rowHeight + lineSpacingPx
                rowHeight = 0
            }
            positions.add(intArrayOf(x, y))
            // Spacing is added after every chip and counts in the wrap test. With maxWidth 300,
            // spacing 6 and three 100px chips, x reaches 212 after two chips; 212 + 100 = 312 >
            // 300, so the third chip wraps.
            x += p.width + spacingPx
            rowHeight = maxOf(rowHeight, p.height)
        }
        // The total height is the last row's top plus its height. With no children, both are 0, so
        // the height is 0.
        val height = y + rowHeight
        // The layout always reports the full maxWidth as its width, however narrow the chips are.
        layout(maxWidth, height) {
            placeables.forEachIndexed { idx, p ->
                val (px, py) = positions[idx]
                // placeRelative mirrors the x positions in right-to-left layouts, so chips flow
                // from the right edge there.
                p.placeRelative(px, py)
            }
        }
    }
}
