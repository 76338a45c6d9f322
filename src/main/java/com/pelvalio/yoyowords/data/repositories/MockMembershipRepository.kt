/*
 * Answers membership calls with fixed data and keeps no state. Plans come from the companion seed.
 * purchase varies only by whether planId is "lifetime". Order creation, order status and
 * reconciliation each return constants, so no call depends on an earlier one and the calls may
 * come in any order.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.CreateOrderResponseDto
import com.pelvalio.yoyowords.data.models.MembershipBundle
import com.pelvalio.yoyowords.data.models.MembershipPeriod
import com.pelvalio.yoyowords.data.models.MembershipPlan
import com.pelvalio.yoyowords.data.models.ReconcileOrdersResponseDto
import com.pelvalio.yoyowords.data.models.VerifyPurchaseResponseDto
import com.pelvalio.yoyowords.data.models.WechatPayParamsDto

class MockMembershipRepository : MembershipRepository {
    companion object {
        /**
         * Prices are in cents, so 4800 is ¥48 and 34800 is ¥348. The yearly tagline's ¥29/月 is
         * 34800 / 12 = 2900 cents.
         */
        val seedPlans: List<MembershipPlan> = listOf(
            MembershipPlan(
                id = "monthly",
                name = "月度",
                priceCents = 4800,
                period = MembershipPeriod.Monthly,
                tagline = "随时取消",
                recommended = false,
            ),
            MembershipPlan(
                id = "yearly",
                name = "年度",
                priceCents = 34800,
                period = MembershipPeriod.Yearly,
                tagline = "最划算 · 折合 ¥29/月",
                recommended = true,
            ),
            MembershipPlan(
                id = "lifetime",
                name = "终身",
                priceCents = 128800,
                period = MembershipPeriod.Lifetime,
                tagline = "一次买断 · 永久畅享",
                recommended = false,
            ),
        )

        val seedBundle: MembershipBundle = MembershipBundle(
            plans = seedPlans,
            defaultPlanId = "yearly",
        )
    }

    /**
     * Builds a new bundle on each call with the same plans and default as seedBundle. The default
     * "yearly" is the plan flagged recommended.
     */
    override suspend fun fetchPlans(): MembershipBundle = MembershipBundle(
        plans = seedPlans,
        defaultPlanId = "yearly",
    )

    /** mock 购买永远成功，按 planId 返回对应订阅形态（终身无到期、不自动续费）。 */
    override suspend fun purchase(planId: String, purchaseToken: String): VerifyPurchaseResponseDto {
        // Only the exact id "lifetime" counts. Any other string, including unknown ids, gets an
        // expiry date and autoRenewing = true. purchaseToken is not read.
        val isLifetime = planId == "lifetime"
        return VerifyPurchaseResponseDto(
            subscriptionId = "sub-mock-001",
            status = "active",
            startedAt = "2026-06-01T00:00:00.000Z",
            expiresAt = if (isLifetime) null else "2027-06-01T00:00:00.000Z",
            autoRenewing = !isLifetime,
        )
    }

    /**
     * planId is ignored. Every call returns order id "mock_order" and the same fixed WeChat Pay
     * fields, with packageValue "Sign=WXPay".
     */
    override suspend fun createWechatOrder(planId: String): CreateOrderResponseDto =
        CreateOrderResponseDto(
            orderId = "mock_order",
            wechat = WechatPayParamsDto(
                appId = "a",
                partnerId = "m",
                prepayId = "mock_x",
                packageValue = "Sign=WXPay",
                nonceStr = "n",
                timeStamp = "t",
                sign = "s",
            ),
        )

    /** mock 订单状态恒为已支付。 */
    override suspend fun getOrderStatus(orderId: String): String = "paid"

    /** mock 无待恢复订单（返回 0 / isPremium=false）。 */
    override suspend fun reconcilePendingOrders(): ReconcileOrdersResponseDto =
        ReconcileOrdersResponseDto(settledCount = 0, isPremium = false)
}
