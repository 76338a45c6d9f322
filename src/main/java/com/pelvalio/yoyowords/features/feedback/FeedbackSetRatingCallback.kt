/*
 * Adapts FeedbackViewModel.setRating to an (Int) -> Unit callback that holds the view model, for
 * use as the star row's rating handler.
 */
package com.pelvalio.yoyowords.features.feedback

/**
 * [FeedbackViewModel.setRating] 的引用包装。
 */
internal class FeedbackSetRatingCallback(
    private val viewModel: FeedbackViewModel,
) : (Int) -> Unit {
    /**
     * The rating is forwarded as is. No range check is done here.
     */
    override fun invoke(rating: Int) {
        viewModel.setRating(rating)
    }
}
