package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.AuthLoginResponseDto
import com.pelvalio.yoyowords.data.models.SmsSendRequestDto
import com.pelvalio.yoyowords.data.models.SmsVerifyRequestDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** 短信验证码登录 */
interface SmsAuthApi {
    /** `POST /auth/sms/send` —— 返回 Response<Unit> */
    @POST("auth/sms/send")
    suspend fun sendSmsCode(
        @Body body: SmsSendRequestDto,
    ): Response<Unit>

    /** `POST /auth/sms/verify` */
    @POST("auth/sms/verify")
    suspend fun verifySmsCode(
        @Body body: SmsVerifyRequestDto,
    ): AuthLoginResponseDto
}
