/*
 * Maps the spelling session's 0-based position, group numbers and timer onto the shared study top
 * bar. The title joins the group header with a position/total count, progress is the same count as
 * a fraction, and the countdown appears only when a time limit is set.
 */
package com.pelvalio.yoyowords.features.spelling

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.pelvalio.yoyowords.features.common.SessionHeaderTitle
import com.pelvalio.yoyowords.features.learning.session.shared.StudyTopBar
import com.pelvalio.yoyowords.features.learning.session.shared.StudyTopBarTrailing

/**
 * 拼写顶栏：复用学习会话的 [StudyTopBar]。
 * 标题为「拼写挑战 · 第 N/总 组 · 当前/总数」，尾部为逐词倒计时（[totalSeconds] ≤ 0 即不限时，不显示）。
 */
@Composable
fun SpellingHeader(
    secondsLeft: Int,
    totalSeconds: Int,
    currentIndex: Int,
    total: Int,
    groupIndex: Int,
    totalGroups: Int?,
    closeLabel: String,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // currentIndex is 0-based; the title and the progress bar count the current word as reached.
    val position = currentIndex + 1
    // With currentIndex 2 and total 10, the title ends in 「3/10」 and progress is 0.3. A total of 0
    // gives progress 0.0 instead of dividing by zero.
    StudyTopBar(
        title = "${SessionHeaderTitle.groupHeader("拼写挑战", groupIndex, totalGroups)} · $position/$total",
        progress = if (total > 0) position.toDouble() / total else 0.0,
        onClose = onClose,
        trailing = if (totalSeconds > 0) StudyTopBarTrailing.Timer(secondsLeft, dimmed = false)
        else StudyTopBarTrailing.None,
        modifier = modifier,
        subtitle = closeLabel,
    )
}
