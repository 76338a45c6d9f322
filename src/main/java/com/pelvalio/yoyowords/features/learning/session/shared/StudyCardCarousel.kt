package com.pelvalio.yoyowords.features.learning.session.shared

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import com.pelvalio.yoyowords.data.models.WordDetail

/**
 * 学习卡片轮播：一次显示 [words] 中第 [index] 张卡片。
 *
 * 向左滑动请求下一张（[onIndexChange] 收到 index + 1，最后一张时也照样回调，由调用方决定是否完成），
 * 向右滑动回调 [onPrev]。
 */
@Composable
fun StudyCardCarousel(
    words: List<WordDetail>,
    index: Int,
    onIndexChange: (Int) -> Unit,
    onPrev: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable (WordDetail) -> Unit,
) {
    // The gesture block is keyed on index, so the callbacks are read through updated state.
    val next by rememberUpdatedState(onIndexChange)
    val prev by rememberUpdatedState(onPrev)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .pointerInput(index) {
                var dragX = 0f
                detectHorizontalDragGestures(
                    onDragStart = { dragX = 0f },
                    onDragEnd = {
                        // A drag shorter than the threshold leaves the card where it is.
                        val threshold = SWIPE_THRESHOLD.toPx()
                        if (dragX < -threshold) next(index + 1) else if (dragX > threshold) prev()
                    },
                    onHorizontalDrag = { _, amount -> dragX += amount },
                )
            }
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        // Keyed on the word id, so state remembered inside a card does not carry over to the next.
        words.getOrNull(index)?.let { word -> key(word.id) { content(word) } }
    }
}

private val SWIPE_THRESHOLD = 56.dp
