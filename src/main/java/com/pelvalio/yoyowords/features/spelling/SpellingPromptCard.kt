/*
 * Shows a word's meanings and phonetic as a spelling prompt while keeping the headword itself off
 * screen. A pill button speaks the headword through the speaker provided by LocalTtsSpeaker.
 * Everything is stacked and centred in one rounded card, and the pronounce button is the only
 * interactive element.
 */
package com.pelvalio.yoyowords.features.spelling

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvalio.yoyowords.app.LocalTtsSpeaker
import com.pelvalio.yoyowords.data.models.WordDetail
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 拼写题卡：释义（词性 + 中文）+ 音标 + 发音按钮。不显示词头本身，它就是答案。
 * 点击发音按钮朗读词头。
 */
@Composable
fun SpellingPromptCard(word: WordDetail, modifier: Modifier = Modifier) {
    // Read here because a composition local cannot be read inside the click lambda below.
    val speaker = LocalTtsSpeaker.current
    // The UK phonetic is preferred and the US one is the fallback. If both are null, no phonetic
    // line is drawn.
    val phonetic = word.phoneticUk ?: word.phoneticUs

    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(BrandColors.cardBg)
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Each definition gets one centred line, in list order, as part of speech followed by
        // meaning. An empty list simply leaves no meaning lines.
        word.definitions.forEach { d ->
            Text(
                "${d.partOfSpeech} ${d.meaning}",
                color = BrandColors.inkPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
            )
        }
        if (phonetic != null) {
            Text("/$phonetic/", color = BrandColors.inkSecondary, fontSize = 14.sp)
        }
        // Clip comes before background and clickable, so both the fill and the touch ripple follow
        // the pill shape. Padding comes after clickable, so the whole padded area responds to
        // taps.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(50))
                .background(BrandColors.brandSoftBg)
                .clickable { speaker.speak(word.headword) }
                .padding(horizontal = 14.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has its own content description, so screen readers announce the action as
            // well as reading the label text next to it.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.VolumeUp,
                contentDescription = "播放发音",
                modifier = Modifier.size(13.dp),
                tint = BrandColors.brand,
            )
            Text("发音", color = BrandColors.brand, fontSize = 13.sp, fontWeight = FontWeight.Black)
        }
    }
}
