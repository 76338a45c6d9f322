/*
 * Adapts FeedbackViewModel.updateContact to a (String) -> Unit that holds the view model, so a
 * text field's change callback can be one object.
 */
package com.pelvalio.yoyowords.features.feedback

/**
 * [FeedbackViewModel.updateContact] 的引用包装。
 */
internal class FeedbackUpdateContactCallback(
    private val viewModel: FeedbackViewModel,
) : (String) -> Unit {
    /**
     * Forwards the contact text unchanged. No format check is done here.
     */
    override fun invoke(contact: String) {
        viewModel.updateContact(contact)
    }
}
