package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.services.AuthSession

interface AuthRepository {
    /**
     * Takes no credentials; the implementation supplies the session on its own.
     */
    suspend fun devLogin(): AuthSession

    /** Signs in with a guest identity. */
    suspend fun signInAsGuest(deviceId: String?): AuthSession
}
