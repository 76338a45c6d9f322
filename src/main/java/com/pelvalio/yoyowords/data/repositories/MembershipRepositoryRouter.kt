package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.CreateOrderResponseDto
import com.pelvalio.yoyowords.data.models.MembershipBundle
import com.pelvalio.yoyowords.data.models.ReconcileOrdersResponseDto
import com.pelvalio.yoyowords.data.models.VerifyPurchaseResponseDto

/**
 * Routes plan, purchase and order calls between the mock impl and the
 * remote impl.
 *
 * Keeps the routing decision in one place so the rest of the stack depends
 * only on the `MembershipRepository` interface.
 */
class MembershipRepositoryRouter(
    private val mock: MembershipRepository,
    private val remote: MembershipRepository,
    private val useMock: () -> Boolean = { false },
) : MembershipRepository {

    // useMock() is re-read on each call. If it flips between createWechatOrder and getOrderStatus,
    // the status query goes to a different impl than the one that made the order. It defaults to
    // false, so remote is used unless a selector is given.
    override suspend fun fetchPlans(): MembershipBundle =
        if (useMock()) mock.fetchPlans() else remote.fetchPlans()

    override suspend fun purchase(planId: String, purchaseToken: String): VerifyPurchaseResponseDto =
        if (useMock()) mock.purchase(planId, purchaseToken) else remote.purchase(planId, purchaseToken)

    override suspend fun createWechatOrder(planId: String): CreateOrderResponseDto =
        if (useMock()) mock.createWechatOrder(planId) else remote.createWechatOrder(planId)

    override suspend fun getOrderStatus(orderId: String): String =
        if (useMock()) mock.getOrderStatus(orderId) else remote.getOrderStatus(orderId)

    override suspend fun reconcilePendingOrders(): ReconcileOrdersResponseDto =
        if (useMock()) mock.reconcilePendingOrders() else remote.reconcilePendingOrders()
}
