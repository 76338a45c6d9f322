/*
 * Adapts FeedbackViewModel.submit to a no-argument callback. FeedbackScreen remembers one instance
 * per view model and uses it as the submit button's onClick.
 */
package com.pelvalio.yoyowords.features.feedback

/**
 * [FeedbackViewModel.submit] 的引用包装。
 */
internal class FeedbackSubmitCallback(
    private val viewModel: FeedbackViewModel,
) : () -> Unit {
    /**
     * Each call forwards straight to submit. Repeated taps call it repeatedly.
     */
    override fun invoke() {
        viewModel.submit()
    }
}
