/*
 * Groups membership plans with a default plan id and a purchase flag that is off unless set.
 */
package com.pelvalio.yoyowords.data.models

data class MembershipBundle(
    val plans: List<MembershipPlan>,
    val defaultPlanId: String,
    val purchaseEnabled: Boolean = false
)
