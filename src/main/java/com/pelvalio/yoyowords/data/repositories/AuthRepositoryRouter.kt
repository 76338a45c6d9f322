package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.services.AuthSession

/**
 * Routes between the mock and remote auth repositories. `devLogin` follows the
 * mock/remote toggle; `signInAsGuest` always hits the remote repository.
 */
class AuthRepositoryRouter(
    private val mock: AuthRepository,
    private val remote: AuthRepository,
    private val useMock: () -> Boolean = { false },
) : AuthRepository {
    override suspend fun devLogin(): AuthSession =
        if (useMock()) mock.devLogin() else remote.devLogin()

    // Ignores useMock: guest sign-in always reaches remote, even while every other auth call is
    // mocked.
    override suspend fun signInAsGuest(deviceId: String?): AuthSession =
        remote.signInAsGuest(deviceId)
}
