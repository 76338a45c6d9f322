/*
 * Binds the draft rating and its display label to RatingSection, and sends rating changes to the
 * view model's setRating.
 */
package com.pelvalio.yoyowords.features.feedback

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

/**
 * 评分条目：读取 `draft.rating` / `ratingLabel`。
 */
@Composable
internal fun LazyItemScope.FeedbackRatingItem(
    vm: FeedbackViewModel,
    uiState: State<FeedbackUiState>,
) {
    val rating = uiState.value.draft.rating
    // The label comes ready-made from the state, next to the raw rating value.
    val ratingLabel = uiState.value.ratingLabel
    // 用持久化方法引用桥接；重组时复用首建 ref。
    val onRatingChange = remember(vm) { vm::setRating }
    RatingSection(
        rating = rating,
        ratingLabel = ratingLabel,
        onRatingChange = onRatingChange,
    )
}
