/*
 * Checks two rules beneath every screen. A stored session survives a restart only until its
 * expiry, and server errors become ApiException, with a 401 ending the session. The first test
 * builds its own SessionManager instances with fixed clocks; the second goes through the
 * container.
 */
package com.pelvalio.yoyowords.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.data.network.ApiException
import com.pelvalio.yoyowords.data.network.toApiException
import com.pelvalio.yoyowords.services.AuthSession
import com.pelvalio.yoyowords.services.EncryptedSessionStore
import com.pelvalio.yoyowords.services.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import retrofit2.HttpException

/** The session and error rules of the data layer that every screen rests on. */
class SessionAndErrorsTest : AppTest() {

    @Test
    fun expiredSessionIsDroppedValidOneKept() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // A fixed clock value; the session expires 60 000 ms after it.
        val now = 1_700_000_000_000L
        SessionManager(EncryptedSessionStore(context)) { now }
            .didAuthenticate(AuthSession("u-1", "t-1", expiresAtEpochMs = now + 60_000))
        // A restart: a new manager over a new store on the same encrypted file.
        assertEquals("t-1", SessionManager(EncryptedSessionStore(context)) { now }.currentToken())
        // At exactly the expiry time the session counts as expired: the token is dropped, the
        // manager reports signed out, and the stored copy is erased.
        val expired = SessionManager(EncryptedSessionStore(context)) { now + 60_000 }
        assertNull(expired.currentToken())
        assertFalse(expired.isAuthenticated.value)
        assertNull(EncryptedSessionStore(context).read())
    }

    /** The server's error body becomes ApiException; a 401 (revoked or absent token) signs the app out. */
    @Test
    fun errorBodyBecomesApiExceptionAnd401SignsOut() = runBlocking {
        // The server's body code, message and status all reach the exception.
        val e = assertThrows(ApiException::class.java) { runBlocking { container.smsAuthRepository.sendSmsCode("12800138000") } }
        assertEquals(listOf("AUTH_INVALID_PHONE", "手机号格式有误", "400"), listOf(e.code, e.message, "${e.httpStatus}"))

        container.sessionManager.didAuthenticate(container.authRepository.devLogin())
        container.wordBookRepository.fetchList()
        container.profileRepository.logout() // the server revokes the token; the app still holds it
        val revoked = assertThrows(HttpException::class.java) { runBlocking { container.wordBookRepository.fetchList() } }
        assertEquals("AUTH_TOKEN_INVALID", revoked.toApiException().code)
        assertFalse(container.sessionManager.isAuthenticated.value)
        // With the session gone, the next call is answered with a plain 401.
        val absent = assertThrows(HttpException::class.java) { runBlocking { container.learningHomeRepository.fetchHome() } }
        assertEquals(401, absent.code())
    }
}
