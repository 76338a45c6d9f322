/*
 * Renders the answer side of a study card as a vertical stack: a confirmation banner once the
 * answer is revealed, then definitions, examples and a mnemonic. Each block appears only when the
 * LearningSettings passed in contains the matching LearningBackField. Definition rows get a
 * coloured part-of-speech chip, with text and background colours picked from the tag by posTint
 * and posBg.
 */
package com.pelvalio.yoyowords.features.learning.session.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvalio.yoyowords.data.models.LearningBackField
import com.pelvalio.yoyowords.data.models.LearningSettings
import com.pelvalio.yoyowords.data.models.WordDetail
import com.pelvalio.yoyowords.ui.theme.BrandColors

@Composable
fun StudyCardContentSection(
    detail: WordDetail,
    modifier: Modifier = Modifier,
    revealed: Boolean = false,
    settings: LearningSettings = LearningSettings(),
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // The banner depends only on the revealed flag, which defaults to false, so callers must
        // pass true for it to appear.
        if (revealed) {
            Text(
                "✓ 已揭晓答案",
                color = Color(0xFF16A34A),
                fontSize = 13.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // The list is entered when either field is enabled, and each row then checks the two
        // fields separately. With only PART_OF_SPEECH on, rows show chips without meanings. Unlike
        // examples, an empty definitions list is not filtered out here.
        if (settings.contains(LearningBackField.DEFINITION) ||
            settings.contains(LearningBackField.PART_OF_SPEECH)
        ) {
            DefinitionsList(detail.definitions, settings)
        }
        // Requiring a non-empty list keeps an empty examples column out of the spaced stack.
        if (settings.contains(LearningBackField.EXAMPLE) && detail.examples.isNotEmpty()) {
            ExamplesSection(detail.examples)
        }
        if (settings.contains(LearningBackField.MNEMONIC)) {
            // A null, empty or whitespace-only mnemonic draws nothing, even when the field is
            // enabled.
            detail.mnemonic?.takeIf { it.isNotBlank() }?.let { MnemonicSection(it) }
        }
    }
}

@Composable
private fun DefinitionsList(
    list: List<WordDetail.Definition>,
    settings: LearningSettings,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        list.forEach { d ->
            Row(verticalAlignment = androidx.compose.ui.Alignment.Top) {
                // The spacer sits inside this branch, so rows without a chip start the meaning
                // flush left with no gap.
                if (settings.contains(LearningBackField.PART_OF_SPEECH)) {
                    Text(
                        d.partOfSpeech,
                        color = d.posTint(),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Black,
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(d.posBg())
                            .padding(horizontal = 8.dp, vertical = 3.dp),
                    )
                    Spacer(Modifier.width(12.dp))
                }
                if (settings.contains(LearningBackField.DEFINITION)) {
                    // weight(1f) gives the meaning all the width left after the chip, so long
                    // meanings wrap beside it instead of pushing it off.
                    Text(
                        d.meaning,
                        color = BrandColors.inkPrimary,
                        fontSize = 16.sp,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}

@Composable
private fun ExamplesSection(list: List<WordDetail.Example>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each example is its own rounded tile, with the sentence above and the translation below
        // in the secondary ink.
        list.forEach { e ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(BrandColors.surfaceBg)
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    e.sentence,
                    color = BrandColors.inkPrimary,
                    fontSize = 14.sp,
                )
                Text(
                    e.translation,
                    color = BrandColors.inkSecondary,
                    fontSize = 13.sp,
                )
            }
        }
    }
}

@Composable
private fun MnemonicSection(mnemonic: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(BrandColors.accentYellowSoft)
            .padding(12.dp),
        verticalAlignment = androidx.compose.ui.Alignment.Top,
    ) {
        // The icon is a separate Text, so wrapped mnemonic lines stay aligned under the text in
        // the weighted column rather than under the icon.
        Text("💡 ", fontSize = 14.sp)
        Text(
            mnemonic,
            color = BrandColors.inkSecondary,
            fontSize = 14.sp,
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * The tag is lowercased before matching, so "N." and "n." get the same colour. Tags must include
 * the trailing dot, and any other tag, such as "prep.", falls back to inkSecondary.
 */
private fun WordDetail.Definition.posTint(): Color = when (partOfSpeech.lowercase()) {
    "n." -> Color(0xFF16A34A)
    "v." -> Color(0xFFC78A12)
    "adj." -> BrandColors.brand
    "adv." -> Color(0xFFC2185B)
    else -> BrandColors.inkSecondary
}

/**
 * This uses the same keys as posTint, so each chip pairs a tint with a matching soft background.
 * For example, "Adj." gives brand text on brandSoftBg, while unknown tags get lineSoft.
 */
private fun WordDetail.Definition.posBg(): Color = when (partOfSpeech.lowercase()) {
    "n." -> BrandColors.accentGreenSoft
    "v." -> BrandColors.accentYellowSoft
    "adj." -> BrandColors.brandSoftBg
    "adv." -> Color(0xFFFFE4EE)
    else -> BrandColors.lineSoft
}
