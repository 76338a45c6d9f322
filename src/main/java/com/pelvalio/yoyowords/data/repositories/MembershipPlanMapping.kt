/*
 * Maps plan DTOs to domain plans, pricing each through MembershipPriceCatalog, and chooses a plan
 * list's default plan id.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.MembershipPeriod
import com.pelvalio.yoyowords.data.models.MembershipPlan
import com.pelvalio.yoyowords.data.models.MembershipPlanDto

/**
 * The first recommended plan wins, else the first plan; an empty list gives an empty id.
 */
fun List<MembershipPlan>.defaultPlanId(): String =
    firstOrNull { it.recommended }?.id ?: firstOrNull()?.id ?: ""

fun MembershipPlanDto.toDomain(): MembershipPlan =
    MembershipPlan(
        id = id,
        name = name,
        priceCents = MembershipPriceCatalog.priceCents(storeProduct?.productId, id),
        period = MembershipPeriod.fromRaw(period),
        tagline = tagline,
        recommended = recommended,
    )
