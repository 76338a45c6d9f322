/*
 * Draws the manual add-word page from six flows exposed by the view model. The query feeds a text
 * field, and the area below shows either the chosen word's detail, a hint, or the suggestion list.
 * User input goes back as view-model calls (query change, suggestion pick, add to book, dismiss
 * error), and the updated flows then re-render the page. A toast floats near the bottom whenever
 * its flow holds text.
 */
package com.pelvalio.yoyowords.features.word

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.features.wordbook.NavBar
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 手动加词页，持有 [ManualAddWordViewModel]。
 *
 * 输入 → 联想候选 → 点选查详情 → 「加入单词本」；右上角「拍照」转到拍照加词（[onGoAiAdd]）。
 * 加词失败（如单词已在本书中）的提示显示在输入框下方。
 */
@Composable
fun ManualAddWordScreen(
    viewModel: ManualAddWordViewModel,
    onBack: () -> Unit,
    onGoAiAdd: () -> Unit,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // page picks up the latest values when it becomes visible again.
    val query by viewModel.query.collectAsStateWithLifecycle()
    val suggestions by viewModel.suggestions.collectAsStateWithLifecycle()
    val selectedDetail by viewModel.selectedDetail.collectAsStateWithLifecycle()
    val addState by viewModel.addState.collectAsStateWithLifecycle()
    val errorMessage by viewModel.errorMessage.collectAsStateWithLifecycle()
    val toast by viewModel.toast.collectAsStateWithLifecycle()

    Box(modifier = Modifier.fillMaxSize().background(BrandColors.surfaceBg)) {
        Column(modifier = Modifier.fillMaxSize()) {
            // An empty book name falls back to the generic title. The action button always leads
            // to photo adding through onGoAiAdd.
            NavBar(
                title = viewModel.bookName.ifEmpty { "添加单词" },
                actionLabel = "拍照",
                enabled = true,
                onBack = onBack,
                onAction = onGoAiAdd,
            )
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(BrandColors.cardBg)
                    .padding(horizontal = 14.dp, vertical = 12.dp),
            ) {
                // The placeholder sits in the same Box, drawn under the text field, and shows only
                // for an empty query. A query made only of spaces hides it, even though the area
                // below treats that query as blank.
                if (query.isEmpty()) {
                    Text("输入要添加的单词", color = BrandColors.inkPlaceholder, fontSize = 15.sp)
                }
                BasicTextField(
                    value = query,
                    onValueChange = viewModel::onQueryChanged,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(color = BrandColors.inkPrimary, fontSize = 15.sp),
                    singleLine = true,
                )
            }
            errorMessage?.let { message ->
                // Tapping the message dismisses it.
                Text(
                    message,
                    color = BrandColors.errorRed,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(horizontal = 20.dp).clickable(onClick = viewModel::dismissError),
                )
            }
            // Copying the delegated state into a local lets the null check smart-cast detail for
            // the call below.
            val detail = selectedDetail
            // A selected detail takes priority over the query, so it stays on screen while
            // non-null whatever is typed. Otherwise, a blank query shows the hint and any other
            // query shows the suggestions.
            when {
                // addState is passed through for WordDetailContent to render, and its button
                // action always calls addToBook.
                detail != null -> WordDetailContent(detail, addState) { viewModel.addToBook() }
                query.isBlank() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
                    Text("输入单词，选中后加入单词本", color = BrandColors.inkMuted, fontSize = 14.sp, modifier = Modifier.padding(top = 60.dp))
                }
                else -> SuggestionList(suggestions, viewModel::selectSuggestion)
            }
        }

        // The toast is drawn after the column inside the outer Box, so it layers above the page
        // content instead of pushing it.
        toast?.let { text ->
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 60.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(BrandColors.inkPrimary.copy(alpha = 0.85f))
                    .padding(horizontal = 16.dp, vertical = 10.dp),
            ) { Text(text, color = Color.White, fontSize = 14.sp) }
        }
    }
}
