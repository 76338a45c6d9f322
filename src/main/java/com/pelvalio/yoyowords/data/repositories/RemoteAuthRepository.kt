/*
 * Turns the auth API's login replies into AuthSession values, with the expiry in epoch
 * milliseconds, and rethrows guest sign-in HTTP errors as the app's API exception.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.AuthLoginResponseDto
import com.pelvalio.yoyowords.data.models.DevLoginRequestDto
import com.pelvalio.yoyowords.data.models.GuestLoginRequestDto
import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.AuthApi
import com.pelvalio.yoyowords.data.network.toApiException
import com.pelvalio.yoyowords.services.AuthSession
import java.time.Instant
import retrofit2.HttpException

class RemoteAuthRepository(client: ApiClient) : AuthRepository {
    private val api = client.create(AuthApi::class.java)

    override suspend fun devLogin(): AuthSession = toSession(api.devLogin(DevLoginRequestDto()))

    // A refusal reaches the login screen as the app's API error, with the server's message.
    override suspend fun signInAsGuest(deviceId: String?): AuthSession = try {
        // A null deviceId makes requireNotNull throw before any request is sent, and that
        // exception passes through without conversion.
        toSession(api.guest(GuestLoginRequestDto(deviceId = requireNotNull(deviceId))))
    } catch (e: HttpException) {
        throw e.toApiException()
    }

    /**
     * Instant.parse needs ISO-8601 UTC text for expiresAt and throws DateTimeParseException
     * otherwise.
     */
    private fun toSession(dto: AuthLoginResponseDto): AuthSession = AuthSession(
        userId = dto.user.id,
        token = dto.token,
        expiresAtEpochMs = Instant.parse(dto.expiresAt).toEpochMilli(),
        isGuest = dto.isGuest,
    )
}
