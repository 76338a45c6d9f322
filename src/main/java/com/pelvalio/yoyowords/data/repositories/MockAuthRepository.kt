package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.services.AuthSession

/**
 * Mock auth. Always returns a successful session so flows that call
 * `signInAsGuest()` can keep going without network.
 */
class MockAuthRepository : AuthRepository {
    /**
     * A Long.MAX_VALUE expiry keeps the session from ever reaching its expiry time.
     */
    override suspend fun devLogin(): AuthSession =
        AuthSession(
            userId = "dev-user-001",
            token = "mock-token",
            expiresAtEpochMs = Long.MAX_VALUE,
        )

    /**
     * deviceId is ignored; every guest gets the same user ID, marked anonymous.
     */
    override suspend fun signInAsGuest(deviceId: String?): AuthSession =
        AuthSession(
            userId = "mock-guest",
            token = "mock-guest-token",
            expiresAtEpochMs = Long.MAX_VALUE,
            isGuest = true,
        )
}
