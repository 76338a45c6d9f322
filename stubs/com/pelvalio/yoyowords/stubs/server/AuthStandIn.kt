// STAND-IN: sign-in. There is no Apple/SMS provider here: dev login and guest login hand out
// accounts directly, and SMS "sending" only keeps the code, which a test reads through
// ApiServer.lastSmsCode(phone). Tokens are real for this server (every other call checks them).
package com.pelvalio.yoyowords.stubs.server

import com.pelvalio.yoyowords.data.models.AuthLoginResponseDto
import com.pelvalio.yoyowords.data.models.AuthUserDto
import com.pelvalio.yoyowords.data.models.DevLoginRequestDto
import com.pelvalio.yoyowords.data.models.GuestLoginRequestDto
import com.pelvalio.yoyowords.data.models.SmsSendRequestDto
import com.pelvalio.yoyowords.data.models.SmsVerifyRequestDto
import java.time.Duration
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlin.random.Random

private val PHONE = Regex("^1[3-9]\\d{9}$")
private val SMS_CODE = Regex("^\\d{6}$")
private const val SMS_MAX_FAILURES = 5
private val SMS_TTL: Duration = Duration.ofMinutes(5)
private val TOKEN_TTL: Duration = Duration.ofDays(30)

internal fun ApiServer.authRoutes() {
    route("POST", "auth/dev-login", open = true) { call ->
        val body = call.read(DevLoginRequestDto.serializer())
        val id = "dev-" + (body.appleSub?.takeIf { it.isNotBlank() } ?: "default")
        val account = state.accounts.getOrPut(id) { Account(id, state.now()).apply { displayName = "Dev" } }
        call.send(AuthLoginResponseDto.serializer(), login(account))
    }

    route("POST", "auth/guest", open = true) { call ->
        val deviceId = call.read(GuestLoginRequestDto.serializer()).deviceId.trim()
        if (deviceId.isEmpty()) throw bad("缺少设备标识")
        val account = state.accounts.values.firstOrNull { it.isGuest && it.deviceId == deviceId }
            ?: newAccount().apply { isGuest = true; this.deviceId = deviceId }
        call.send(AuthLoginResponseDto.serializer(), login(account))
    }

    route("POST", "auth/sms/send", open = true) { call ->
        val phone = call.read(SmsSendRequestDto.serializer()).phone
        if (!PHONE.matches(phone)) throw bad("手机号格式有误", "AUTH_INVALID_PHONE")
        state.smsCodes[phone] = SmsCode("%06d".format(Random.nextInt(1_000_000)), state.now())
        call.noContent()
    }

    route("POST", "auth/sms/verify", open = true) { call ->
        val body = call.read(SmsVerifyRequestDto.serializer())
        if (!PHONE.matches(body.phone)) throw bad("手机号格式有误", "AUTH_INVALID_PHONE")
        if (!SMS_CODE.matches(body.code)) throw bad("验证码格式有误", "AUTH_INVALID_SMS_FORMAT")
        val sent = state.smsCodes[body.phone] ?: throw bad("请先获取验证码", "SMS_CODE_NOT_FOUND")
        if (sent.failures >= SMS_MAX_FAILURES) throw ApiError(429, "SMS_CODE_LOCKED", "错误次数过多，请重新获取")
        if (sent.sentAt.plus(SMS_TTL) < state.now()) throw bad("验证码已过期，请重新获取", "SMS_CODE_EXPIRED")
        if (sent.code != body.code) {
            sent.failures++
            throw bad("验证码错误", "SMS_CODE_MISMATCH")
        }
        state.smsCodes.remove(body.phone)
        // The phone's account if there is one; else this device's guest account becomes it.
        val existing = state.accounts.values.firstOrNull { it.phone == body.phone }
        val guest = state.accounts.values.firstOrNull { it.isGuest && it.deviceId != null && it.deviceId == body.deviceId }
        val (account, outcome) = when {
            existing != null -> existing to (if (guest != null) "switched-existing" else null)
            guest != null -> guest.apply { isGuest = false; phone = body.phone } to "linked"
            else -> newAccount().apply { phone = body.phone } to null
        }
        call.send(AuthLoginResponseDto.serializer(), login(account).copy(guestLinkOutcome = outcome))
    }

    route("POST", "auth/logout") { call ->
        val token = call.exchange.requestHeaders.getFirst("Authorization").removePrefix("Bearer ").trim()
        state.tokens.remove(token)
        call.noContent()
    }
}

private fun ApiServer.newAccount(): Account =
    Account(state.nextId("u"), state.now()).also { state.accounts[it.id] = it }

private fun ApiServer.login(account: Account): AuthLoginResponseDto {
    val token = UUID.randomUUID().toString()
    val expiresAt = state.now().plus(TOKEN_TTL).truncatedTo(ChronoUnit.SECONDS)
    state.tokens[token] = Token(account.id, expiresAt)
    return AuthLoginResponseDto(
        token = token,
        expiresAt = expiresAt.toString(),
        user = AuthUserDto(id = account.id, isPremium = account.premium),
        isGuest = account.isGuest,
    )
}
