/*
 * Renders a centered study-card header with the headword in large bold text, an optional phonetic
 * line wrapped in slashes, and a pill-shaped audio chip. The public composable reads the TTS
 * speaker from a composition local and gives the chip either the caller's callback or a fallback
 * that speaks the headword. The private chip only draws itself and forwards clicks.
 */
package com.pelvalio.yoyowords.features.learning.session.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
 * 学习页词头区：英文词头 + 音标 + 音频按钮
 * 未传入点击回调时，点击音频按钮朗读词头。
 */
@Composable
fun StudyCardHeadwordSection(
    word: WordDetail,
    modifier: Modifier = Modifier,
    showPhonetic: Boolean = true,
    onAudioClick: (() -> Unit)? = null
) {
    // Read during composition so the fallback lambda below captures the speaker provided for this
    // composition.
    val speaker = LocalTtsSpeaker.current
    // The UK phonetic wins; the US one is used only when the UK one is null. If both are null, the
    // phonetic line is skipped.
    val phonetic = word.phoneticUk ?: word.phoneticUs

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = word.headword,
            color = BrandColors.inkPrimary,
            fontSize = 38.sp,
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
        )

        // Hidden when the caller turns it off or no phonetic exists; a non-null empty string would
        // still render as "//".
        if (showPhonetic && phonetic != null) {
            Text(
                text = "/$phonetic/",
                color = BrandColors.inkSecondary,
                fontSize = 14.sp
            )
        }

        // A supplied callback replaces speech entirely rather than running alongside it.
        AudioChip(onClick = onAudioClick ?: { speaker.speak(word.headword) })
    }
}

@Composable
private fun AudioChip(onClick: () -> Unit) {
    // Clip comes before background and clickable so the fill and the ripple follow the rounded
    // shape. Padding comes last so the whole padded area responds to taps.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(BrandColors.brandSoftBg)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.VolumeUp,
            contentDescription = "播放发音",
            modifier = Modifier.size(13.dp),
            tint = BrandColors.brand
        )
        Spacer(modifier = Modifier.width(6.dp))
        // Fixed label, shown whichever accent the phonetic line came from.
        Text("英 美", color = BrandColors.brand, fontSize = 13.sp, fontWeight = FontWeight.Black)
    }
}
