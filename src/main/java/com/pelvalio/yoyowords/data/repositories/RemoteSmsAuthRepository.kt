/*
 * Wraps the SMS login endpoints of the service that the ApiClient creates. A login takes two calls
 * in order: sendSmsCode asks for a code for the phone number, then signInWithSms sends that phone
 * number, the code and an optional device id. A successful sign-in becomes a SmsLoginResult
 * holding an AuthSession and the guest link outcome. Failed HTTP calls are turned into
 * ApiException, though the two methods detect the failure in different ways.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.SmsSendRequestDto
import com.pelvalio.yoyowords.data.models.SmsVerifyRequestDto
import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.ApiException
import com.pelvalio.yoyowords.data.network.SmsAuthApi
import com.pelvalio.yoyowords.data.network.parseApiError
import com.pelvalio.yoyowords.data.network.toApiException
import com.pelvalio.yoyowords.services.AuthSession
import java.io.IOException
import java.time.Instant
import retrofit2.HttpException

class RemoteSmsAuthRepository(
    client: ApiClient,
) : SmsAuthRepository {
    /**
     * The service is created once, when the repository is built, and every call goes through it.
     */
    private val api = client.create(SmsAuthApi::class.java)

    @Throws(ApiException::class, IOException::class)
    override suspend fun sendSmsCode(phone: String) {
        val resp = api.sendSmsCode(SmsSendRequestDto(phone))
        // Any non-2xx status counts as a failure here; nothing is read from a successful body.
        if (!resp.isSuccessful) {
            // When there is no error body the parser gets null, so it has only the status code to
            // work with.
            throw parseApiError(resp.code(), resp.errorBody()?.string())
        }
    }

    override suspend fun signInWithSms(phone: String, code: String, deviceId: String?): SmsLoginResult {
        // A rejected code becomes the app's API error, whose code the phone login screen maps.
        val dto = try {
            api.verifySmsCode(SmsVerifyRequestDto(phone, code, deviceId))
        } catch (e: HttpException) {
            throw e.toApiException()
        }
        // The expiry must be an ISO-8601 instant; a malformed value throws DateTimeParseException,
        // which this method does not turn into an ApiException.
        val expiresMs = Instant.parse(dto.expiresAt).toEpochMilli()
        return SmsLoginResult(
            session = AuthSession(
                userId = dto.user.id,
                token = dto.token,
                expiresAtEpochMs = expiresMs,
                isGuest = dto.isGuest,
            ),
            guestLinkOutcome = dto.guestLinkOutcome,
        )
    }
}
