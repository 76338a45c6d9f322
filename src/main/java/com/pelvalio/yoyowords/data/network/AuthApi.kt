/*
 * Retrofit endpoints for signing in, either by dev login or as a guest. Both POST a request body
 * and return the same login response type.
 */
package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.AuthLoginResponseDto
import com.pelvalio.yoyowords.data.models.DevLoginRequestDto
import com.pelvalio.yoyowords.data.models.GuestLoginRequestDto
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApi {
    @POST("auth/dev-login")
    suspend fun devLogin(@Body body: DevLoginRequestDto): AuthLoginResponseDto

    @POST("auth/guest")
    suspend fun guest(@Body body: GuestLoginRequestDto): AuthLoginResponseDto
}
