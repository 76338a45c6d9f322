/*
 * Wraps the membership API: it loads Google Play plans, verifies Play purchases, creates WeChat
 * Pay orders, reads order status and reconciles pending orders. Only order creation converts a
 * Retrofit HttpException into the app's API exception. The other calls do not catch anything, so
 * their errors reach the caller as thrown.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.CreateOrderRequestDto
import com.pelvalio.yoyowords.data.models.CreateOrderResponseDto
import com.pelvalio.yoyowords.data.models.MembershipBundle
import com.pelvalio.yoyowords.data.models.ReconcileOrdersResponseDto
import com.pelvalio.yoyowords.data.models.VerifyPurchaseRequestDto
import com.pelvalio.yoyowords.data.models.VerifyPurchaseResponseDto
import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.MembershipApi
import com.pelvalio.yoyowords.data.network.toApiException
import retrofit2.HttpException

/** 会员套餐 / 下单 / 校验 / 补单。 */
class RemoteMembershipRepository(client: ApiClient) : MembershipRepository {

    private val api = client.create(MembershipApi::class.java)

    override suspend fun fetchPlans(): MembershipBundle {
        val dto = api.plans(platform = GOOGLE_PLAY)
        // Plans are sorted by sortOrder before mapping, and defaultPlanId is computed from that
        // sorted list; for example, sortOrder values 3, 1, 2 come out as 1, 2, 3.
        val plans = dto.plans.sortedBy { it.sortOrder }.map { it.toDomain() }
        return MembershipBundle(
            plans = plans,
            defaultPlanId = plans.defaultPlanId(),
            purchaseEnabled = dto.purchaseEnabled,
        )
    }

    /**
     * Sends the Play purchase token together with the plan ID for verification on the server and
     * returns the response unchanged.
     */
    override suspend fun purchase(planId: String, purchaseToken: String): VerifyPurchaseResponseDto =
        api.verifyPurchase(
            VerifyPurchaseRequestDto(
                platform = GOOGLE_PLAY,
                planId = planId,
                purchaseToken = purchaseToken,
            ),
        )

    override suspend fun createWechatOrder(planId: String): CreateOrderResponseDto =
        // A refusal (e.g. MEMBERSHIP_ALREADY_PREMIUM) reaches the view model as the app's API error.
        try {
            api.createOrder(CreateOrderRequestDto(platform = "wechat_pay", planId = planId))
        } catch (e: HttpException) {
            throw e.toApiException()
        }

    /**
     * Returns only the raw status string from the order; the caller has to interpret it.
     */
    override suspend fun getOrderStatus(orderId: String): String = api.getOrder(orderId).status

    override suspend fun reconcilePendingOrders(): ReconcileOrdersResponseDto = api.reconcileOrders()

    private companion object {
        const val GOOGLE_PLAY = "google_play"
    }
}
