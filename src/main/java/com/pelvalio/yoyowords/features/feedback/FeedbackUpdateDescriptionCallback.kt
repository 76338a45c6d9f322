/*
 * Adapts FeedbackViewModel.updateDescription to a (String) -> Unit that holds the view model, for
 * use as the description field's change callback.
 */
package com.pelvalio.yoyowords.features.feedback

/**
 * [FeedbackViewModel.updateDescription] 的引用包装。
 */
internal class FeedbackUpdateDescriptionCallback(
    private val viewModel: FeedbackViewModel,
) : (String) -> Unit {
    /**
     * Forwards the text unchanged. No length limit is applied here.
     */
    override fun invoke(text: String) {
        viewModel.updateDescription(text)
    }
}
