/*
 * Pairs each billing period with its stored string and the suffix shown after a price.
 */
package com.pelvalio.yoyowords.data.models

enum class MembershipPeriod(val raw: String) {
    Monthly("monthly"),
    Yearly("yearly"),
    Lifetime("lifetime");

    val priceSuffix: String
        get() = when (this) {
            Monthly -> "/月"
            Yearly -> "/年"
            Lifetime -> "一次买断"
        }

    companion object {
        /**
         * Exact match on raw; an unknown string such as "weekly" falls back to Monthly.
         */
        fun fromRaw(raw: String): MembershipPeriod =
            entries.firstOrNull { it.raw == raw } ?: Monthly
    }
}
