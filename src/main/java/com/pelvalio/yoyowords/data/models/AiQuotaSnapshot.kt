package com.pelvalio.yoyowords.data.models

/** 单分类配额快照。 */
data class AiQuotaSnapshot(
    val used: Int,
    val limit: Int,
    val remaining: Int,
) {
    /** `limit < 0` 表示该分类不限次。 */
    val isUnlimited: Boolean get() = limit < 0

    /** 是否已耗尽。 */
    val isExhausted: Boolean get() = !isUnlimited && remaining <= 0
}
