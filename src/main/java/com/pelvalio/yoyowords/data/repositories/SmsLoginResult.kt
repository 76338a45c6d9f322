/*
 * Pairs the signed-in session with an optional guest link outcome.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.services.AuthSession

data class SmsLoginResult(
  val session: AuthSession,
  val guestLinkOutcome: String?,
)
