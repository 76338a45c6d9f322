/*
 * Holds all state for the photo add screen: the current step, the recognized items, the selection
 * and the chosen book. The two getters derive the selection count and an essay warning from these
 * fields.
 */
package com.pelvalio.yoyowords.features.photoadd

import com.pelvalio.yoyowords.data.models.RecognizedWord
import com.pelvalio.yoyowords.data.models.WordBookListItem

data class PhotoAddUiState(
    val step: PhotoAddStep = PhotoAddStep.Source,
    val recognitionPhase: RecognitionPhase = RecognitionPhase.Idle,
    val items: List<RecognizedWord> = emptyList(),
    val selectedIds: Set<String> = emptySet(),
    val availableBooks: List<WordBookListItem> = emptyList(),
    val selectedBookId: String? = null,
    val isNewBookOption: Boolean = false,
    val errorMessage: String? = null,
    val selectedTab: PhotoActionTab? = null,
    val isStartingDictationSession: Boolean = false,
    /** 返回 hub 时要显示的 Toast 文本 */
    val hubReturnToast: String? = null,
) {
    val selectedCount: Int get() = selectedIds.size

    /**
     * Null unless the essay tab is selected. Otherwise it warns when selectedCount falls outside
     * the EssayConstraints bounds; for example, selecting 2 words gives the too-few message.
     */
    val essayCountWarning: String?
        get() = if (selectedTab != PhotoActionTab.Essay) {
            null
        } else if (selectedCount < EssayConstraints.MIN_HEADWORDS) {
            "至少选 3 个词才能生成短文"
        } else if (selectedCount > EssayConstraints.MAX_HEADWORDS) {
            "最多 20 个词，请减少选择"
        } else {
            null
        }
}
