// STAND-IN: billing. There is no WeChat Pay or Google Play here. Plans come from
// data/plans.json; an order is created with WeChat pay parameters and stays unpaid; verify-purchase
// and reconcile answer unpaid. Only a test's own call, ApiServer.markOrderPaid(orderId), marks an
// order paid (and its account premium); nothing over HTTP can.
package com.pelvalio.yoyowords.stubs.server

import com.pelvalio.yoyowords.data.models.CreateOrderRequestDto
import com.pelvalio.yoyowords.data.models.CreateOrderResponseDto
import com.pelvalio.yoyowords.data.models.MembershipPlansResponseDto
import com.pelvalio.yoyowords.data.models.OrderStatusResponseDto
import com.pelvalio.yoyowords.data.models.ReconcileOrdersResponseDto
import com.pelvalio.yoyowords.data.models.VerifyPurchaseRequestDto
import com.pelvalio.yoyowords.data.models.VerifyPurchaseResponseDto
import com.pelvalio.yoyowords.data.models.WechatPayParamsDto
import java.security.MessageDigest
import java.util.UUID

private val STORE_PLATFORMS = setOf("google_play", "app_store")

internal fun ApiServer.billingRoutes() {
    val plans = dataFile("plans.json", MembershipPlansResponseDto.serializer())
    fun plan(id: String) = plans.plans.firstOrNull { it.id == id } ?: throw notFound("MEMBERSHIP_PLAN_NOT_FOUND", "套餐不存在")

    route("GET", "membership/plans") { call ->
        val platform = call.query["platform"]
        if (platform != null && platform !in STORE_PLATFORMS + "wechat_pay") throw bad("不支持的平台", "MEMBERSHIP_INVALID_PLATFORM")
        call.send(MembershipPlansResponseDto.serializer(), plans)
    }

    route("POST", "membership/verify-purchase") { call ->
        val body = call.read(VerifyPurchaseRequestDto.serializer())
        if (body.platform !in STORE_PLATFORMS) throw bad("不支持的平台", "MEMBERSHIP_INVALID_PLATFORM")
        plan(body.planId)
        if (body.purchaseToken.isNullOrBlank()) throw bad("缺少购买凭证", "MEMBERSHIP_MISSING_RECEIPT")
        // Any non-blank purchase token gets status pending without asking Google Play or the App
        // Store, unlike a real store check. The subscription id comes from the token's hashCode,
        // so the same token always gives the same id.
        call.send(
            VerifyPurchaseResponseDto.serializer(),
            VerifyPurchaseResponseDto("sub-" + body.purchaseToken.hashCode().toUInt(), "pending", state.now().toString()),
        )
    }

    route("POST", "membership/orders") { call ->
        val body = call.read(CreateOrderRequestDto.serializer())
        if (body.platform != "wechat_pay") throw bad("不支持的支付渠道", "MEMBERSHIP_INVALID_PLATFORM")
        plan(body.planId)
        if (call.me.premium) throw ApiError(409, "MEMBERSHIP_ALREADY_PREMIUM", "你已是会员")
        val order = Order(state.nextId("ord"), call.me.id, body.planId)
        state.orders[order.id] = order
        val nonce = UUID.randomUUID().toString().replace("-", "")
        val timeStamp = (state.now().epochSecond).toString()
        val fields = listOf("wx-stub-app", "stub-partner", "prepay-${order.id}", "Sign=WXPay", nonce, timeStamp)
        // The sign is a bare SHA-256 hex digest of the joined fields with no merchant key, unlike
        // WeChat Pay's keyed signatures.
        val sign = MessageDigest.getInstance("SHA-256").digest(fields.joinToString("&").toByteArray())
            .joinToString("") { "%02X".format(it) }
        call.send(
            CreateOrderResponseDto.serializer(),
            CreateOrderResponseDto(order.id, WechatPayParamsDto(fields[0], fields[1], fields[2], fields[3], nonce, timeStamp, sign)),
            201,
        )
    }

    route("GET", "membership/orders/{id}") { call ->
        val order = state.orders[call.param("id")]?.takeIf { it.ownerId == call.me.id }
            ?: throw notFound("MEMBERSHIP_ORDER_NOT_FOUND", "订单不存在")
        call.send(OrderStatusResponseDto.serializer(), OrderStatusResponseDto(order.id, order.status))
    }

    // Nothing can be settled without a payment provider to ask.
    route("POST", "membership/orders/reconcile") { call ->
        call.send(ReconcileOrdersResponseDto.serializer(), ReconcileOrdersResponseDto(0, call.me.premium))
    }
}
