/*
 * Renders a dictation session from the view model's UI state, which is collected only while the
 * lifecycle is active. Loading starts once on entry, and the screen then shows one of four
 * branches. Loading shows a white spinner on the brand colour. Empty and Failed share one layout
 * with an icon, a message and a back link wired to onClose. Playing hands off to
 * DictationPlayerScreen and reports that state's session id and title when playback finishes.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.ui.theme.BrandColors

// 听写会话入口：先加载，再按状态显示加载中、空态、错误态或听写播放页；
// 播放完成后通过 onFinished(sessionId, title) 回调。
@Composable
fun DictationSessionScreen(
    vm: DictationSessionViewModel,
    onClose: () -> Unit,
    onFinished: (sessionId: String, title: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below the started state, so
    // updates arriving in the background are picked up on return.
    val state by vm.uiState.collectAsStateWithLifecycle()
    // 进入合成后再触发加载。
    LaunchedEffect(Unit) { vm.load() }
    // The delegated state is copied into a local so the branches can smart-cast it and read
    // message, player, sessionId and title.
    when (val s = state) {
        is DictationSessionUiState.Loading -> CenteredOnBrand(modifier) {
            // The spinner is white because it sits on the brand-coloured background from
            // CenteredOnBrand.
            BrandSpinner()
            Spacer(Modifier.height(14.dp))
            Text("正在加载…", color = Color.White.copy(alpha = 0.92f), fontSize = 14.sp)
        }
        is DictationSessionUiState.Empty -> EmptyOrError(modifier, { EmptyMark() }, "这个单词本还没有可听写的单词", onClose)
        is DictationSessionUiState.Failed -> EmptyOrError(modifier, { ErrorMark() }, s.message, onClose)
        is DictationSessionUiState.Playing -> DictationPlayerScreen(
            player = s.player,
            title = s.title,
            onClose = onClose,
            onFinished = { onFinished(s.sessionId, s.title) },
        )
    }
}

/** 居中于品牌色底的加载态。 */
@Composable
private fun CenteredOnBrand(modifier: Modifier, content: @Composable () -> Unit) {
    Box(
        modifier = modifier.fillMaxSize().background(BrandColors.brand),
        contentAlignment = Alignment.Center,
    ) {
        // The column wraps its content, so the outer Box centres the spinner and caption as one
        // group while Top keeps them stacked in order.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) { content() }
    }
}

/** 空态/错误态。 */
@Composable
private fun EmptyOrError(modifier: Modifier, mark: @Composable () -> Unit, message: String, onBack: () -> Unit) {
    // Padding comes after background, so the surface colour fills the whole screen while the
    // content is inset 32dp on each side.
    Column(
        modifier = modifier.fillMaxSize().background(BrandColors.surfaceBg).padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        mark()
        Spacer(Modifier.height(14.dp))
        // Long messages, such as error text from Failed, wrap and stay centred within the inset
        // width.
        Text(message, color = BrandColors.inkSecondary, fontSize = 14.sp, textAlign = TextAlign.Center)
        Spacer(Modifier.height(16.dp))
        // Only the text itself is clickable, so the tap target is as large as the word.
        Text("返回", color = BrandColors.brand, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold,
            modifier = Modifier.clickable(onClick = onBack))
    }
}

/** 品牌色底上的白色加载圈。 */
@Composable
private fun BrandSpinner() {
    CircularProgressIndicator(modifier = Modifier.size(36.dp), color = Color.White, strokeWidth = 3.dp)
}

/** 空态标记。 */
@Composable
private fun EmptyMark() {
    // The description is null because the message text below already states the condition.
    Icon(Icons.Filled.Inbox, contentDescription = null, tint = BrandColors.inkMuted, modifier = Modifier.size(48.dp))
}

/** 错误态标记。 */
@Composable
private fun ErrorMark() {
    // As with the empty mark, this icon is decorative and the error message carries the meaning.
    Icon(Icons.Filled.ErrorOutline, contentDescription = null, tint = BrandColors.errorRed, modifier = Modifier.size(48.dp))
}
