/*
 * Holds the premium flag, remaining trial days and per-category AI quotas; canUse checks premium
 * first, then trial expiry, then that category's quota.
 */
package com.pelvalio.yoyowords.data.models

data class TrialStatus(
    val isPremium: Boolean,
    val daysRemaining: Int,
    val quotas: Map<AiTrialCategory, AiQuotaSnapshot>,
) {
    val isTrialExpired: Boolean get() = !isPremium && daysRemaining <= 0
    fun canUse(category: AiTrialCategory): Boolean {
        if (isPremium) return true
        if (isTrialExpired) return false
        // A category missing from quotas gives null, which does not equal false, so that category
        // is refused.
        return quotas[category]?.isExhausted == false
    }
}
