package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.CreateOrderRequestDto
import com.pelvalio.yoyowords.data.models.CreateOrderResponseDto
import com.pelvalio.yoyowords.data.models.MembershipPlansResponseDto
import com.pelvalio.yoyowords.data.models.OrderStatusResponseDto
import com.pelvalio.yoyowords.data.models.ReconcileOrdersResponseDto
import com.pelvalio.yoyowords.data.models.VerifyPurchaseRequestDto
import com.pelvalio.yoyowords.data.models.VerifyPurchaseResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** 会员权益 */
interface MembershipApi {
    /** `GET /membership/plans` */
    @GET("membership/plans")
    suspend fun plans(@Query("platform") platform: String? = null): MembershipPlansResponseDto

    /** `POST /membership/verify-purchase` —— 提交购买凭证，请求服务端验证。 */
    @POST("membership/verify-purchase")
    suspend fun verifyPurchase(@Body request: VerifyPurchaseRequestDto): VerifyPurchaseResponseDto

    /** `POST /membership/orders` —— 创建订单。 */
    @POST("membership/orders")
    suspend fun createOrder(@Body request: CreateOrderRequestDto): CreateOrderResponseDto

    /** `GET /membership/orders/{id}` —— 查询订单状态。 */
    @GET("membership/orders/{id}")
    suspend fun getOrder(@Path("id") id: String): OrderStatusResponseDto

    /** `POST /membership/orders/reconcile` —— 无参无 body。 */
    @POST("membership/orders/reconcile")
    suspend fun reconcileOrders(): ReconcileOrdersResponseDto
}
