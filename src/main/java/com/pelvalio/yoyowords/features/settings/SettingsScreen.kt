/*
 * Renders the settings screen as a scrolling column of collapsible cards, one per SettingsSection,
 * each holding rows of pill choices or sliders. SettingsScreen collects the view model's state and
 * wraps its setters in a SettingsActions bundle. SettingsContent reads only that state and those
 * callbacks and keeps no settings state of its own. Each control shows the value passed in and
 * reports a choice through a callback, so a highlighted pill or a slider position changes only
 * after the updated state flows back down. The rows share the generic PillRow, PillFlow, Pill and
 * SliderRow helpers, with an inset Divider between them.
 */
package com.pelvalio.yoyowords.features.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.data.models.DictationGroupSize
import com.pelvalio.yoyowords.data.models.DictationSettings
import com.pelvalio.yoyowords.data.models.DictationSpeed
import com.pelvalio.yoyowords.data.models.DictationVoice
import com.pelvalio.yoyowords.data.models.EssayDifficulty
import com.pelvalio.yoyowords.data.models.EssaySettings
import com.pelvalio.yoyowords.data.models.LearningBackField
import com.pelvalio.yoyowords.data.models.PhotoAddDefault
import com.pelvalio.yoyowords.data.models.PronunciationAccent
import com.pelvalio.yoyowords.data.models.RetentionPreset
import com.pelvalio.yoyowords.data.models.SpellingSettings
import com.pelvalio.yoyowords.data.models.WordBookSettings
import com.pelvalio.yoyowords.data.models.WordListSort
import com.pelvalio.yoyowords.ui.theme.BrandColors
import kotlin.math.roundToInt

/**
 * Entry point tied to a view model. It keeps data flow one-way: state comes down from vm.state and
 * user input goes back up through the bound setters.
 */
@Composable
fun SettingsScreen(
    vm: SettingsViewModel,
    onBack: () -> Unit = {},
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new emission recomposes the content below.
    val state by vm.state.collectAsStateWithLifecycle()
    // The actions are rebuilt on each recomposition, but they only bind method references to the
    // same vm, so every callback still reaches the same view model.
    SettingsContent(
        state = state,
        actions = vm.asActions(),
        onBack = onBack,
    )
}

/**
 * Maps each SettingsActions slot to the view model method of the same name as a bound reference.
 * The lambdas therefore call straight into this instance, and a new setter in SettingsActions
 * needs its own line here.
 */
private fun SettingsViewModel.asActions() = SettingsActions(
    toggleSection = ::toggleSection,
    setAccent = ::setAccent,
    setSpellingGroupSize = ::setSpellingGroupSize,
    setSpellingPerWordSeconds = ::setSpellingPerWordSeconds,
    setSpellingCaseSensitive = ::setSpellingCaseSensitive,
    setSpellingAutoAddMistakes = ::setSpellingAutoAddMistakes,
    setDictationRepeatTimes = ::setDictationRepeatTimes,
    setDictationIntervalSec = ::setDictationIntervalSec,
    setDictationGroupSize = ::setDictationGroupSize,
    setDictationSpeed = ::setDictationSpeed,
    setDictationVoice = ::setDictationVoice,
    setDictationCaseSensitive = ::setDictationCaseSensitive,
    setDictationAutoAddMistakes = ::setDictationAutoAddMistakes,
    setEssayDifficulty = ::setEssayDifficulty,
    setEssayWordCount = ::setEssayWordCount,
    setEssayIncludeTranslation = ::setEssayIncludeTranslation,
    setEssayHighlightTargetWords = ::setEssayHighlightTargetWords,
    toggleBackField = ::toggleBackField,
    setRetentionPreset = ::setRetentionPreset,
    setLearningAutoPlayOnReveal = ::setLearningAutoPlayOnReveal,
    setLearningAutoPlayExample = ::setLearningAutoPlayExample,
    setDefaultSort = ::setDefaultSort,
    setNewBookDailyTarget = ::setNewBookDailyTarget,
    setPhotoAddDefault = ::setPhotoAddDefault,
)

/**
 * Stateless body of the screen. It depends only on SettingsUiState and SettingsActions, and the
 * default SettingsActions() lets it be shown without a view model.
 */
@Composable
fun SettingsContent(
    state: SettingsUiState,
    actions: SettingsActions = SettingsActions(),
    onBack: () -> Unit = {},
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(BrandColors.surfaceBg),
    ) {
        TopBar(title = "应用设置", onBack = onBack)
        // Only this inner column scrolls, so the TopBar above it stays fixed while the section
        // cards move beneath it.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Cards appear in the declaration order of SettingsSection.entries. A card is open
            // exactly when its section is in state.expanded, and tapping the header asks the view
            // model to flip that membership.
            SettingsSection.entries.forEach { section ->
                SectionCard(
                    section = section,
                    expanded = state.expanded.contains(section),
                    onToggle = { actions.toggleSection(section) },
                ) {
                    // Each section is matched to its body here, so a new SettingsSection entry
                    // needs a branch of its own. Spelling, dictation and essay bodies receive only
                    // their settings slice, while the others read several fields of the full
                    // state.
                    when (section) {
                        SettingsSection.PRONUNCIATION -> PronunciationBody(state, actions)
                        SettingsSection.SPELLING -> SpellingBody(state.spelling, actions)
                        SettingsSection.DICTATION -> DictationBody(state.dictation, actions)
                        SettingsSection.ESSAY -> EssayBody(state.essay, actions)
                        SettingsSection.LEARNING -> LearningBody(state, actions)
                        SettingsSection.WORDBOOK -> WordBookBody(state, actions)
                    }
                }
            }
        }
    }
}

/**
 * A back button on the left with the title centred. It is internal, so other screens in the module
 * can reuse it.
 */
@Composable
internal fun TopBar(title: String, onBack: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Clipping before clickable keeps the ripple inside the 40dp rounded square that forms the
        // tap target.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(12.dp))
                .clickable(onClick = onBack),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = BrandColors.inkPrimary)
        }
        // The two weighted spacers split the free width evenly around the title.
        Spacer(Modifier.weight(1f))
        Text(title, color = BrandColors.inkPrimary, fontSize = 17.sp, fontWeight = FontWeight.Black)
        Spacer(Modifier.weight(1f))
        // This 40dp spacer mirrors the 40dp back button. Without it, the title would sit centred
        // in the space to the right of the button rather than on the screen.
        Spacer(Modifier.size(40.dp))
    }
}

/**
 * Card with a tappable header row and a body that animates in and out. The caller owns the
 * expanded flag, and a tap only reports the toggle.
 */
@Composable
private fun SectionCard(
    section: SettingsSection,
    expanded: Boolean,
    onToggle: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Clipping comes before the background so the card colour is drawn with the 16dp rounded
    // corners.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(BrandColors.cardBg),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onToggle)
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(section.title, color = BrandColors.inkPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.weight(1f))
            Icon(
                if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                contentDescription = if (expanded) "收起" else "展开",
                tint = BrandColors.inkMuted,
            )
        }
        // AnimatedVisibility composes content only while it is visible or animating out, so a
        // collapsed card does not lay out its rows.
        AnimatedVisibility(visible = expanded) {
            Column(Modifier.padding(bottom = 6.dp)) {
                content()
            }
        }
    }
}

// ── Section bodies ───────────────────────────────────────────────────────────

@Composable
private fun PronunciationBody(state: SettingsUiState, actions: SettingsActions) {
    // Offers every PronunciationAccent entry in declaration order and highlights the one equal to
    // state.accent.
    PillRow(
        title = "默认口音",
        subtitle = "听单词、卡片自动播放时使用",
        options = PronunciationAccent.entries.toList(),
        selected = state.accent,
        label = { it.displayName },
    ) { actions.setAccent(it) }
}

/**
 * Spelling options come from SpellingSettings.groupSizeChoices and perWordSeconds choices. A
 * stored value not in those lists leaves every pill unhighlighted, because selection is a plain
 * equality check.
 */
@Composable
private fun SpellingBody(s: SpellingSettings, a: SettingsActions) {
    PillRow("每组词数", null, SpellingSettings.groupSizeChoices, s.groupSize, { "$it 词" }, a.setSpellingGroupSize)
    Divider()
    PillRow("每词限时", null, SpellingSettings.perWordSecondsChoices, s.perWordSeconds, { "$it 秒" }, a.setSpellingPerWordSeconds)
    Divider()
    BoolPillRow("大小写敏感", "关闭后大小写不影响判定", s.caseSensitive, a.setSpellingCaseSensitive)
    Divider()
    BoolPillRow("自动加入错词本", null, s.autoAddMistakes, a.setSpellingAutoAddMistakes)
}

/**
 * The slider bounds are fixed here, 1 to 5 repeats and 3 to 15 seconds, and the end labels are
 * written to match them. Changing a range means changing its labels as well.
 */
@Composable
private fun DictationBody(d: DictationSettings, a: SettingsActions) {
    SliderRow("每词朗读次数", "${d.repeatTimes} 次", d.repeatTimes, 1, 5, "1 次", "5 次", a.setDictationRepeatTimes)
    Divider()
    SliderRow("两词间隔", "${d.intervalSec} 秒", d.intervalSec, 3, 15, "3 秒", "15 秒", a.setDictationIntervalSec)
    Divider()
    PillRow("每组词数", "超出后按原顺序自动分组", DictationGroupSize.entries.toList(), d.groupSize, { it.displayName }, a.setDictationGroupSize)
    Divider()
    PillRow("朗读语速", null, DictationSpeed.entries.toList(), d.speed, { it.displayName }, a.setDictationSpeed)
    Divider()
    PillRow("朗读发音", null, DictationVoice.entries.toList(), d.voice, { it.displayName }, a.setDictationVoice)
    Divider()
    BoolPillRow("大小写敏感", "关闭后，大小写不影响判定", d.caseSensitive, a.setDictationCaseSensitive)
    Divider()
    BoolPillRow("自动加入错词本", "错词将进入复习计划", d.autoAddMistakes, a.setDictationAutoAddMistakes)
}

/**
 * Essay rows follow the same pattern: the difficulty comes from the enum entries, and the word
 * count comes from EssaySettings.wordCountChoices, matched by equality.
 */
@Composable
private fun EssayBody(e: EssaySettings, a: SettingsActions) {
    PillRow("默认难度", null, EssayDifficulty.entries.toList(), e.defaultDifficulty, { it.displayName }, a.setEssayDifficulty)
    Divider()
    PillRow("默认词数", null, EssaySettings.wordCountChoices, e.defaultWordCount, { "$it 词" }, a.setEssayWordCount)
    Divider()
    BoolPillRow("显示中文翻译", null, e.includeTranslation, a.setEssayIncludeTranslation)
    Divider()
    BoolPillRow("高亮目标生词", null, e.highlightTargetWords, a.setEssayHighlightTargetWords)
}

/**
 * Unlike the other bodies, the back-field row is multi-select. Each pill reflects
 * state.learning.contains and reports one field at a time to toggleBackField.
 */
@Composable
private fun LearningBody(state: SettingsUiState, actions: SettingsActions) {
    PillRow(
        title = "记忆强度",
        subtitle = "FSRS 复习节奏：轻松间隔最长，密集复习频率最高",
        options = RetentionPreset.entries.toList(),
        selected = state.retentionPreset,
        label = { it.displayName },
    ) { actions.setRetentionPreset(it) }
    Divider()
    // Several pills can be highlighted at once here, since selection is asked per option rather
    // than compared with a single value.
    MultiToggleRow(
        title = "卡片背面显示",
        options = LearningBackField.entries.toList(),
        isSelected = { state.learning.contains(it) },
        label = { it.label },
    ) { actions.toggleBackField(it) }
    Divider()
    BoolPillRow(
        "进入新卡时自动播放",
        "学习/复习卡片切换或揭晓后自动朗读单词",
        state.learning.autoPlayOnReveal,
        actions.setLearningAutoPlayOnReveal,
    )
    Divider()
    BoolPillRow("自动播放例句", "暂未生效", state.learning.autoPlayExample, actions.setLearningAutoPlayExample)
}

/**
 * The daily target pills come from WordBookSettings.dailyTargetChoices. A default that matches
 * none of them shows no selected pill.
 */
@Composable
private fun WordBookBody(state: SettingsUiState, actions: SettingsActions) {
    PillRow("默认排序", null, WordListSort.entries.toList(), state.defaultSort, { it.label }, actions.setDefaultSort)
    Divider()
    PillRow(
        "新建词书默认每日目标",
        null,
        WordBookSettings.dailyTargetChoices,
        state.wordBook.newBookDefaultDailyTarget,
        { "$it 个" },
        actions.setNewBookDailyTarget,
    )
    Divider()
    PillRow(
        "拍照添加默认入库",
        null,
        PhotoAddDefault.entries.toList(),
        state.wordBook.photoAddDefault,
        { it.displayName },
        actions.setPhotoAddDefault,
    )
}

// ── Generic controls ─────────────────────────────────────────────────────────

@Composable
private fun <T> PillRow(
    title: String,
    subtitle: String?,
    options: List<T>,
    selected: T,
    label: (T) -> String,
    onSelect: (T) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(title, color = BrandColors.inkPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        // A null subtitle also drops its 2dp spacer, so title-only rows sit tighter.
        if (subtitle != null) {
            Spacer(Modifier.height(2.dp))
            Text(subtitle, color = BrandColors.inkMuted, fontSize = 11.sp)
        }
        Spacer(Modifier.height(10.dp))
        PillFlow(options, { it == selected }, label) { onSelect(it) }
    }
}

/**
 * A boolean shown as two pills, off first and then on. It reuses PillRow with options false and
 * true, so onChange receives the tapped value directly rather than a flip of the current one.
 */
@Composable
private fun BoolPillRow(title: String, subtitle: String?, value: Boolean, onChange: (Boolean) -> Unit) {
    PillRow(title, subtitle, listOf(false, true), value, { if (it) "开启" else "关闭" }, onChange)
}

/**
 * Like PillRow but without a subtitle, and selection comes from a predicate. Each tap reports the
 * option, and the caller decides what toggling it means.
 */
@Composable
private fun <T> MultiToggleRow(
    title: String,
    options: List<T>,
    isSelected: (T) -> Boolean,
    label: (T) -> String,
    onToggle: (T) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(title, color = BrandColors.inkPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(10.dp))
        PillFlow(options, isSelected, label) { onToggle(it) }
    }
}

/**
 * FlowRow needs the experimental layout opt-in. It wraps pills onto new lines when they overflow
 * the width, with 6dp between pills and 8dp between lines.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun <T> PillFlow(
    options: List<T>,
    isSelected: (T) -> Boolean,
    label: (T) -> String,
    onClick: (T) -> Unit,
) {
    FlowRow(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The options are drawn in list order, and each click sends back the option object itself
        // rather than its label or index.
        options.forEach { opt ->
            Pill(label(opt), isSelected(opt)) { onClick(opt) }
        }
    }
}

/**
 * RoundedCornerShape(50) is a 50 percent radius, so each pill gets fully rounded ends whatever its
 * width. Clipping before clickable keeps the ripple inside that shape.
 */
@Composable
private fun Pill(label: String, selected: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(if (selected) BrandColors.brand else BrandColors.brandSoftBg)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 5.dp),
    ) {
        // maxLines = 1 keeps a long label from growing its pill taller than the others in the
        // flow.
        Text(
            text = label,
            color = if (selected) Color.White else BrandColors.inkSecondary,
            fontSize = 12.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            maxLines = 1,
        )
    }
}

/**
 * Integer slider with a live value label above and end labels below. It is driven entirely by
 * value, so the thumb moves only when the caller feeds back the new number.
 */
@Composable
private fun SliderRow(
    label: String,
    valueText: String,
    value: Int,
    min: Int,
    max: Int,
    minLabel: String,
    maxLabel: String,
    onValueChange: (Int) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(label, color = BrandColors.inkPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.weight(1f))
            Text(valueText, color = BrandColors.brand, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
        // steps counts the stops between the ends. For 3 to 15 it is 15 - 3 - 1 = 11, giving the
        // 13 stops 3, 4, up to 15, one per whole number. The floor of 0 stops the count going
        // negative when min equals max, since Slider rejects a negative steps value.
        Slider(
            value = value.toFloat(),
            // Rounded, as a snapped stop can come out a hair below its whole number.
            onValueChange = { onValueChange(it.roundToInt()) },
            valueRange = min.toFloat()..max.toFloat(),
            steps = (max - min - 1).coerceAtLeast(0),
            colors = SliderDefaults.colors(
                thumbColor = BrandColors.brand,
                activeTrackColor = BrandColors.brand,
                inactiveTrackColor = BrandColors.lineSoft,
            ),
        )
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            Text(minLabel, color = BrandColors.inkMuted, fontSize = 10.sp)
            Spacer(Modifier.weight(1f))
            Text(maxLabel, color = BrandColors.inkMuted, fontSize = 10.sp)
        }
    }
}

/**
 * A hairline separator between rows. The start padding is applied before fillMaxWidth, so the line
 * is inset 16dp on the left and runs to the right edge.
 */
@Composable
private fun Divider() {
    Box(
        Modifier
            .padding(start = 16.dp)
            .fillMaxWidth()
            .height(1.dp)
            .background(BrandColors.lineSoft),
    )
}
