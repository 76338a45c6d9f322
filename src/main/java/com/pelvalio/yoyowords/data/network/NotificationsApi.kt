package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.ActiveNotificationsResponseDto
import retrofit2.http.GET
import retrofit2.http.Query

/** 当前生效的通知 */
interface NotificationsApi {
    /** `GET /notifications/active?platform=&version=` */
    @GET("notifications/active")
    suspend fun active(
        @Query("platform") platform: String? = null,
        @Query("version") version: String? = null,
    ): ActiveNotificationsResponseDto
}
