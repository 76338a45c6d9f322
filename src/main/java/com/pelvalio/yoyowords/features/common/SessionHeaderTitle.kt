package com.pelvalio.yoyowords.features.common

/**
 * 会话小节顶栏标题格式化。
 *
 * 规则：
 * - 多组时显示「第 N/总 组」，总数未知时显示「第 N 组」，单组时不显示组号。
 * - 字段之间用 " · " 分隔。
 */
object SessionHeaderTitle {
    /**
     * @param prefix 顶栏前缀。
     * @param groupIndex 组号（0-based）。
     * @param totalGroups 总组数；null 表示总数未知。
     */
    fun groupHeader(prefix: String, groupIndex: Int, totalGroups: Int?): String {
        // For example, index 1 gives "第 2/3 组" with 3 groups, or "第 2 组" when the total is
        // unknown.
        val groupPart = when {
            totalGroups == null -> "第 ${groupIndex + 1} 组"
            totalGroups == 1 -> null // 单组时不显示「第 N/1 组」，前缀已经足够
            else -> "第 ${groupIndex + 1}/$totalGroups 组"
        }
        // listOfNotNull drops a null group part, so the result has no stray " · ".
        return listOfNotNull(prefix, groupPart).joinToString(" · ")
    }

    /**
     * 结算标题。
     *
     * - 仅一组时：「<前缀>完成」。
     * - 其余情况：「第 N 组完成」（N 为刚完成的组编号，1-based）。
     */
    fun groupResultTitle(completedPrefix: String, groupIndex: Int, hasMore: Boolean): String {
        // Index 0 with more groups still gives "第 1 组完成". Negative indexes count as the first
        // group.
        return if (groupIndex <= 0 && !hasMore) {
            "${completedPrefix}完成"
        } else {
            "第 ${groupIndex + 1} 组完成"
        }
    }
}
