package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 反馈类型。
 *
 * 序列化值为字面量：suggestion / bug / experience / content / other。
 *
 * @property wire 枚举字面量
 * @property label 用户可见的中文名
 * @property emoji 单个 emoji 图标
 */
@Serializable
enum class FeedbackType(val wire: String, val label: String, val emoji: String) {
    /**
     * Each SerialName equals its wire argument, so serialized JSON and the wire field carry the
     * same literal.
     */
    @SerialName("suggestion")
    SUGGESTION("suggestion", "功能建议", "💡"),

    @SerialName("bug")
    BUG("bug", "Bug 反馈", "🐞"),

    @SerialName("experience")
    EXPERIENCE("experience", "体验问题", "😣"),

    @SerialName("content")
    CONTENT("content", "内容错误", "📖"),

    @SerialName("other")
    OTHER("other", "其他", "💬"),
}
