/*
 * Holds the editable state of a feedback form; its defaults make an empty suggestion draft with
 * rating 0, no images and no contact.
 */
package com.pelvalio.yoyowords.data.models

/**
 * 反馈草稿：表单填写态（不做序列化）。
 *
 * [isSubmittable]：trim 后 description 非空就允许提交。
 */
data class FeedbackDraft(
    val type: FeedbackType = FeedbackType.SUGGESTION,
    val rating: Int = 0,
    val description: String = "",
    val imageIds: List<String> = emptyList(),
    val contact: String = "",
) {
    /**
     * A description of only spaces, such as "  ", trims to empty, so the draft cannot be
     * submitted.
     */
    val isSubmittable: Boolean
        get() = description.trim().isNotEmpty()

    companion object {
        const val MAX_DESCRIPTION_LENGTH = 500
        const val MAX_IMAGES = 3
    }
}
