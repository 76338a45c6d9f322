/*
 * Routes each SMS auth call to either the mock or the remote implementation.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.network.ApiException
import java.io.IOException

/**
 * 按 [useMock] 在本地 Mock 与远端实现之间切换；默认走远端。
 */
class SmsAuthRepositoryRouter(
  private val mock: SmsAuthRepository,
  private val remote: SmsAuthRepository,
  private val useMock: () -> Boolean = { false },
) : SmsAuthRepository {
  @Throws(ApiException::class, IOException::class)
  override suspend fun sendSmsCode(phone: String) {
    // useMock is evaluated on every call, so a change takes effect on the next call; a sendSmsCode
    // routed to the mock does not bind the later signInWithSms to the mock.
    if (useMock()) mock.sendSmsCode(phone) else remote.sendSmsCode(phone)
  }

  override suspend fun signInWithSms(
    phone: String,
    code: String,
    deviceId: String?,
  ): SmsLoginResult =
    if (useMock()) mock.signInWithSms(phone, code, deviceId)
    else remote.signInWithSms(phone, code, deviceId)
}
