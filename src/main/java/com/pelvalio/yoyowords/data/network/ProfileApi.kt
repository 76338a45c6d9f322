package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.PreferencesResponseDto
import com.pelvalio.yoyowords.data.models.ProfileResponseDto
import com.pelvalio.yoyowords.data.models.TrialStatusResponseDto
import com.pelvalio.yoyowords.data.models.UpdatePreferencesRequestDto
import com.pelvalio.yoyowords.data.models.UpdateProfileRequestDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST

/** 用户档案 / 偏好 / 登出 */
interface ProfileApi {
    /** `GET /profile` */
    @GET("profile")
    suspend fun fetchProfile(): ProfileResponseDto

    /** `PATCH /profile` */
    @PATCH("profile")
    suspend fun updateProfile(
        @Body body: UpdateProfileRequestDto,
    ): ProfileResponseDto

    /** `GET /profile/trial-status` */
    @GET("profile/trial-status")
    suspend fun fetchTrialStatus(): TrialStatusResponseDto

    /** `GET /profile/preferences` */
    @GET("profile/preferences")
    suspend fun fetchPreferences(): PreferencesResponseDto

    /** `PATCH /profile/preferences` */
    @PATCH("profile/preferences")
    suspend fun updatePreferences(
        @Body body: UpdatePreferencesRequestDto,
    ): PreferencesResponseDto

    /** `POST /auth/logout` */
    @POST("auth/logout")
    suspend fun logout()
}
