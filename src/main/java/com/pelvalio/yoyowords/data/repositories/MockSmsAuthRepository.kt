/*
 * Stands in for SMS login: sending a code does nothing, and any phone and code sign in as the same
 * fixed user whose session expiry is Long.MAX_VALUE.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.services.AuthSession

class MockSmsAuthRepository : SmsAuthRepository {
    override suspend fun sendSmsCode(phone: String) = Unit

    override suspend fun signInWithSms(phone: String, code: String, deviceId: String?): SmsLoginResult {
        return SmsLoginResult(
            session = AuthSession(
                userId = "sms-user-001",
                token = "mock-sms-token",
                expiresAtEpochMs = Long.MAX_VALUE,
            ),
            null,
        )
    }
}
