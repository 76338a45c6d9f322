/*
 * Adapts FeedbackViewModel.selectType to a (FeedbackType) -> Unit, so the type chips can receive
 * one object that holds the view model instead of a lambda.
 */
package com.pelvalio.yoyowords.features.feedback

import com.pelvalio.yoyowords.data.models.FeedbackType

/**
 * [FeedbackViewModel.selectType] 的引用包装。
 */
internal class FeedbackSelectTypeCallback(
    private val viewModel: FeedbackViewModel,
) : (FeedbackType) -> Unit {
    /**
     * Passes the type through unchanged. This class adds no checks.
     */
    override fun invoke(type: FeedbackType) {
        viewModel.selectType(type)
    }
}
