/*
 * Holds a plan priced in cents and formats that price in yuan for display.
 */
package com.pelvalio.yoyowords.data.models

data class MembershipPlan(
    val id: String,
    val name: String,
    val priceCents: Int,
    val period: MembershipPeriod,
    val tagline: String,
    val recommended: Boolean
) {
    val displayPrice: String
        get() = run {
            // Whole amounts drop decimals (1800 → ¥18); others show one decimal (1850 → ¥18.5,
            // 1299 rounds to ¥13.0).
            val yuan = priceCents / 100.0
            if (yuan == Math.floor(yuan)) {
                "¥${yuan.toInt()}"
            } else {
                "¥%.1f".format(yuan)
            }
        }
}
