/*
 * Binds the draft's selected feedback type to TypeSection, and sends each selection to the view
 * model's selectType.
 */
package com.pelvalio.yoyowords.features.feedback

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

/**
 * 问题类型条目：读取 `draft.type`。
 */
@Composable
internal fun LazyItemScope.FeedbackTypeItem(
    vm: FeedbackViewModel,
    uiState: State<FeedbackUiState>,
) {
    val type = uiState.value.draft.type
    // 用持久化方法引用桥接；重组时复用首建 ref。
    val onSelect = remember(vm) { vm::selectType }
    TypeSection(
        type = type,
        onSelect = onSelect,
    )
}
