/*
 * Collects the form, isLoading, isSubmitting and errorMessage flows from EditWordBookViewModel and
 * calls load when the screen enters composition. While loading, it shows only a centred spinner.
 * After that, it passes the form state to WordBookFormScaffold, sends each field edit to
 * updateForm, and routes the submit action to submit with onSaved as its callback.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.data.models.WordBookDetail
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 编辑单词本：先拉详情填表单，再用与新建相同的 [WordBookFormScaffold] 编辑并保存。
 * 加载失败时表单照常显示，错误文案显示在表单下方。
 */
@Composable
fun EditWordBookScreen(
    model: EditWordBookViewModel,
    onBack: () -> Unit,
    onSaved: (WordBookDetail) -> Unit,
    modifier: Modifier = Modifier,
) {
    val form by model.form.collectAsStateWithLifecycle()
    val isLoading by model.isLoading.collectAsStateWithLifecycle()
    val isSubmitting by model.isSubmitting.collectAsStateWithLifecycle()
    val errorMessage by model.errorMessage.collectAsStateWithLifecycle()

    // Keyed on Unit, so load runs once each time the screen enters composition, not on the
    // recompositions caused by the collected flows.
    LaunchedEffect(Unit) { model.load() }

    if (isLoading) {
        Box(
            modifier = modifier.fillMaxSize().background(BrandColors.surfaceBg),
            contentAlignment = Alignment.Center,
        ) { CircularProgressIndicator(color = BrandColors.brand) }
        // The early return keeps the scaffold out of composition until isLoading turns false.
        return
    }

    WordBookFormScaffold(
        modifier = modifier,
        title = "编辑单词本",
        topActionLabel = "保存",
        ctaLabel = if (isSubmitting) "保存中…" else "保存修改",
        form = form,
        submitting = isSubmitting,
        errorMessage = errorMessage,
        showStartNow = false,
        onBack = onBack,
        onUpdate = model::updateForm,
        onSubmit = { model.submit(onSaved) },
    )
}
