/*
 * Builds stateless Compose pieces for a form that creates a word book: a cover color picker with a
 * live preview tile, a name field, an optional description, a daily new-word slider, a tappable
 * reminder row and a start-now switch. Each composable shows the value it is given and reports
 * edits through its callback, so the caller owns the state and must pass the new value back before
 * anything on screen changes. FormSection wraps a group in a titled rounded card. The text and
 * cycling rules sit in plain functions that can be tested without Compose.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvalio.yoyowords.data.models.CoverColor
import com.pelvalio.yoyowords.ui.theme.BrandColors

// 新建单词本表单：封面色 + 名称 + 简介 + 每日目标 + 提醒 + 立即开始。

@Composable
fun FormSection(title: String, content: @Composable () -> Unit) {
    // The title sits above a full-width card. The content is stacked from the top, inside 16dp
    // padding on the clipped background.
    Column(
        modifier = Modifier.padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(title, color = BrandColors.inkSecondary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Column(
            modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(BrandColors.cardBg)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) { content() }
    }
}

@Composable
fun CoverPicker(
    selection: CoverColor,
    bookName: String,
    onSelect: (CoverColor) -> Unit,
) {
    // The preview tile uses the current selection and book name, so typing a name updates the
    // cover right away. Tapping a dot only reports the color; the highlight moves once the caller
    // passes it back as selection.
    Row(
        horizontalArrangement = Arrangement.spacedBy(18.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CoverPreviewTile(color = selection, name = bookName)
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text("选择封面色", color = BrandColors.inkMuted, fontSize = 13.sp)
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Dots follow enum declaration order, so a new CoverColor entry appears here by
                // itself. They sit in one non-scrolling Row.
                for (color in CoverColor.entries) {
                    ColorDot(color, selected = color == selection, onClick = { onSelect(color) })
                }
            }
        }
    }
}

@Composable
private fun CoverPreviewTile(
    color: CoverColor,
    name: String,
) {
    Box(
        modifier =
        Modifier
            .size(84.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(coverColorOf(color)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The fixed "My" line sits above the shortened name.
            Text("My", color = Color.White.copy(alpha = 0.95f), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            // maxLines = 2 matches previewName, which inserts at most one line break.
            Text(
                previewName(name),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
                maxLines = 2,
            )
        }
    }
}

// 封面上最多显示 4 个字符，超过 2 个时分两行。
internal fun previewName(name: String): String {
    // Example: "  Travel " trims and cuts to "Trav", then becomes "Tr\nav". "ab" stays on one
    // line. A blank name gives "", which leaves only "My" on the tile.
    val trimmed = name.trim().take(4)
    return if (trimmed.length <= 2) trimmed else trimmed.take(2) + "\n" + trimmed.drop(2)
}

@Composable
private fun ColorDot(
    color: CoverColor,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val tint = coverColorOf(color)
    Box(
        modifier =
        Modifier
            .size(32.dp)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The 30dp bordered circle is drawn first, and the 22dp fill is drawn over it. This leaves
        // a gap ring around the selected dot. The outer 32dp box is the tap target in both states.
        if (selected) {
            Box(
                modifier =
                Modifier
                    .size(30.dp)
                    .clip(CircleShape)
                    .border(2.5.dp, tint, CircleShape),
            )
        }
        Box(modifier = Modifier.size(22.dp).clip(CircleShape).background(tint))
    }
}

/**
 * ORing in 0xFF000000 forces full alpha, so a 0xRRGGBB value such as 0x3366CC becomes the opaque
 * 0xFF3366CC.
 */
private fun coverColorOf(color: CoverColor): Color = Color(0xFF000000L or color.hex)

@Composable
fun NameField(
    name: String,
    onChange: (String) -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The placeholder and the field overlap in this Box, and the placeholder is drawn only
        // while the name is empty. The weight lets the counter keep its width on the right.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            if (name.isEmpty()) {
                Text("输入单词本名称", color = BrandColors.inkPlaceholder, fontSize = 16.sp)
            }
            BasicTextField(
                value = name,
                onValueChange = { onChange(it.take(WordBookFormState.NAME_LIMIT)) },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = BrandColors.inkPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
                singleLine = true,
            )
        }
        Spacer(Modifier.width(8.dp))
        // The counter reads name.length from the value passed in, not from the field's own text.
        Text("${name.length} / ${WordBookFormState.NAME_LIMIT}", color = BrandColors.inkMuted, fontSize = 12.sp)
    }
}

@Composable
fun DescriptionField(
    description: String,
    onChange: (String) -> Unit,
) {
    // There is no length limit, and the field is multi-line. The Box and the field share the same
    // 76dp minimum height, so the placeholder lines up with the empty field.
    Box(
        modifier = Modifier.fillMaxWidth().heightIn(min = 76.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        if (description.isEmpty()) {
            Text("简单介绍这个单词本（选填）", color = BrandColors.inkMuted, fontSize = 14.sp)
        }
        BasicTextField(
            value = description,
            onValueChange = onChange,
            modifier = Modifier.fillMaxWidth().heightIn(min = 76.dp),
            textStyle = TextStyle(color = BrandColors.inkPrimary, fontSize = 15.sp),
        )
    }
}

@Composable
fun DailyTargetSlider(
    target: Int,
    onChange: (Int) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text("每日新词数", color = BrandColors.inkPrimary, fontSize = 15.sp)
            Spacer(Modifier.weight(1f))
            Row(horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Bottom) {
                Text(target.toString(), color = BrandColors.brand, fontSize = 18.sp, fontWeight = FontWeight.Black)
                Text("个", color = BrandColors.brand, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        // The range 5..60 with 10 steps gives 12 snap points, 5 apart: 5, 10, …, 60. toInt()
        // therefore gets whole numbers at rest.
        Slider(
            value = target.toFloat(),
            onValueChange = { onChange(it.toInt()) },
            valueRange = 5f..60f,
            steps = 10,
            colors =
            SliderDefaults.colors(
                thumbColor = BrandColors.brand,
                activeTrackColor = BrandColors.brand,
                inactiveTrackColor = BrandColors.lineSoft,
            ),
        )
    }
}

@Composable
fun ReminderRow(
    reminder: String?,
    onChange: (String?) -> Unit,
) {
    // The whole row is the tap target. Each tap moves to the next entry in REMINDER_CHOICES.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onChange(nextReminder(reminder)) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("学习提醒", color = BrandColors.inkPrimary, fontSize = 15.sp)
        Spacer(Modifier.weight(1f))
        Text(reminderDisplay(reminder), color = BrandColors.inkMuted, fontSize = 14.sp)
        Spacer(Modifier.width(6.dp))
        Text("›", color = BrandColors.inkMuted, fontSize = 16.sp)
    }
}

/**
 * null means no reminder; any other value is shown as a daily time after the "每天" prefix.
 */
internal fun reminderDisplay(hhmm: String?): String = if (hhmm == null) "未设置" else "每天 $hhmm"

/**
 * null comes first, so turning the reminder off is part of the cycle.
 */
private val REMINDER_CHOICES: List<String?> = listOf(null, "08:00", "12:00", "20:00", "22:00")

// 依次切换到下一个提醒时间；未知值回到第一个时间。
internal fun nextReminder(current: String?): String? {
    // Traces: null is at index 0, so it goes to "08:00". "22:00" is at index 4, and (4 + 1) % 5 =
    // 0, so it goes back to null. "09:30" is not in the list, so it gets -1 and becomes "08:00".
    val index = REMINDER_CHOICES.indexOf(current)
    return if (index < 0) REMINDER_CHOICES[1] else REMINDER_CHOICES[(index + 1) % REMINDER_CHOICES.size]
}

@Composable
fun StartNowRow(
    checked: Boolean,
    onChange: (Boolean) -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        Text("创建后立即开始学习", color = BrandColors.inkPrimary, fontSize = 15.sp)
        Spacer(Modifier.weight(1f))
        // Only the checked track color is branded; every other Switch color keeps its default.
        Switch(
            checked = checked,
            onCheckedChange = onChange,
            colors =
            SwitchDefaults.colors(
                checkedTrackColor = BrandColors.brand,
            ),
        )
    }
}

/**
 * Draws a full-width 1dp line in lineSoft to separate rows inside a card.
 */
@Composable
fun FormDivider() {
    Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(BrandColors.lineSoft).padding(vertical = 14.dp))
}
