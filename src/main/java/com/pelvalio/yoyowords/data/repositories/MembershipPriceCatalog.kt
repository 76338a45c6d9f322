package com.pelvalio.yoyowords.data.repositories

/**
 * Local price metadata used when the membership bundle comes from remote SKUs.
 *
 * Resolves a plan's price in cents by store product ID first, then by plan
 * ID, and falls back to 0 when neither is known.
 */
object MembershipPriceCatalog {
    private val pricesByProductId = mapOf(
        "sub_monthly_v1" to 4800,
        "sub_yearly_v1" to 34800,
        "sub_lifetime_v1" to 128800,
    )

    private val pricesByPlanId = mapOf(
        "monthly" to 4800,
        "yearly" to 34800,
        "lifetime" to 128800,
    )

    /**
     * Product ID wins over plan ID; a null or unknown product ID falls through to the plan lookup,
     * and 0 means no known price.
     */
    fun priceCents(productId: String?, planId: String): Int =
        pricesByProductId[productId] ?: pricesByPlanId[planId] ?: 0
}
