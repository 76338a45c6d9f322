/*
 * Shows dictation playback driven by DictationPlayerViewModel. It starts the player once on entry,
 * shows the current word number and repeat round, and maps the play/pause, replay and skip buttons
 * to player calls. onFinished runs when the state reports finished, and the 完成 button also calls
 * it directly.
 */
package com.pelvalio.yoyowords.features.dictation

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.ui.theme.BrandColors

// 听写播放页：显示当前词序号/总数与轮次，可暂停/播放、重播、下一个、完成；
// 进入即开始播放，全部播完后通过 onFinished 回调。
@Composable
fun DictationPlayerScreen(
    player: DictationPlayerViewModel,
    title: String,
    onClose: () -> Unit,
    onFinished: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read through a delegate, so each new uiState value recomposes the counters and the pause
    // label.
    val state by player.uiState.collectAsStateWithLifecycle()
    // 进入合成后开始播放。
    LaunchedEffect(player) { player.start() }
    // 最后一个词播完（或跳过）即回调。
    LaunchedEffect(state.isFinished) { if (state.isFinished) onFinished() }

    // A finished player holds index == total, so the shown number is capped at the total.
    val shownIndex = (state.currentWordIndex + 1).coerceAtMost(player.totalCount)
    // Rounds are capped the same way: with repeatTimes = 3, a currentRepeatIndex of 3 still shows
    // "第 3 / 3 遍".
    val shownRound = (state.currentRepeatIndex + 1).coerceAtMost(player.settings.repeatTimes)
    // The weighted spacers split the free height equally above and below the counters.
    Column(
        modifier = modifier.fillMaxSize().background(BrandColors.brand).padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = "关闭",
                tint = Color.White,
                modifier = Modifier.size(24.dp).clickable(onClick = onClose),
            )
            Spacer(Modifier.weight(1f))
            Text(title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            Spacer(Modifier.weight(1f))
            // Mirrors the close icon so the title stays centered.
            Spacer(Modifier.size(24.dp))
        }
        Spacer(Modifier.weight(1f))
        // For example, currentWordIndex = 0 with totalCount = 20 shows "1 / 20".
        Text("$shownIndex / ${player.totalCount}", color = Color.White, fontSize = 48.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(Modifier.height(8.dp))
        Text(
            "第 $shownRound / ${player.settings.repeatTimes} 遍",
            color = Color.White.copy(alpha = 0.85f),
            fontSize = 14.sp,
        )
        Spacer(Modifier.weight(1f))
        // Three equal weights give three pills of the same width.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The label and the action both read state.isPaused from the latest composition. A
            // paused player therefore shows "播放" and calls resume.
            ControlPill(if (state.isPaused) "播放" else "暂停", Modifier.weight(1f)) {
                if (state.isPaused) player.resume() else player.pause()
            }
            ControlPill("重播", Modifier.weight(1f), player::replayCurrentWord)
            ControlPill("下一个", Modifier.weight(1f), player::skip)
        }
        Spacer(Modifier.height(14.dp))
        // The done button calls onFinished directly, not through the player, so it leaves without
        // waiting for isFinished.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(22.dp))
                .clickable(onClick = onFinished)
                .padding(vertical = 14.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text("完成", color = BrandColors.brand, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}

/** 品牌色底上的半透明控制按钮。 */
@Composable
private fun ControlPill(label: String, modifier: Modifier, onClick: () -> Unit) {
    // The caller's modifier comes first so its row weight sizes the pill. The translucent
    // background and padding then sit inside that width.
    Box(
        modifier = modifier
            .background(Color.White.copy(alpha = 0.18f), RoundedCornerShape(22.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
