/*
 * Declares sending an SMS code and signing in with that code.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.network.ApiException
import java.io.IOException

/** 短信发送与登录。 */
interface SmsAuthRepository {
  @Throws(ApiException::class, IOException::class)
  suspend fun sendSmsCode(phone: String)
  /**
   * deviceId defaults to null, so callers may omit it.
   */
  suspend fun signInWithSms(phone: String, code: String, deviceId: String? = null): SmsLoginResult
}
