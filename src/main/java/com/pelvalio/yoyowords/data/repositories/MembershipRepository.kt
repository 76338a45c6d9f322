package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.CreateOrderResponseDto
import com.pelvalio.yoyowords.data.models.MembershipBundle
import com.pelvalio.yoyowords.data.models.ReconcileOrdersResponseDto
import com.pelvalio.yoyowords.data.models.VerifyPurchaseResponseDto

/**
 * Membership plans, purchases and orders. Responsible for:
 *
 * - Fetching the plan list the paywall should render.
 * - Verifying a purchase token against the backend.
 */
interface MembershipRepository {
    /**
     * Returns the bundle the paywall renders.
     */
    suspend fun fetchPlans(): MembershipBundle

    /**
     * Sends the store purchase token for planId to be verified; the outcome comes back in the
     * response DTO.
     */
    suspend fun purchase(planId: String, purchaseToken: String): VerifyPurchaseResponseDto

    /** Create a Wechat order for the given plan. */
    suspend fun createWechatOrder(planId: String): CreateOrderResponseDto

    /** Query an order's current status. */
    suspend fun getOrderStatus(orderId: String): String

    /** Reconcile any pending orders with the backend. */
    suspend fun reconcilePendingOrders(): ReconcileOrdersResponseDto
}
