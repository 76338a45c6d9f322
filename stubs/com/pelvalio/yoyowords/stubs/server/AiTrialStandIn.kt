// STAND-IN: the AI trial. Each account has a trial of TRIAL_DAYS days and a quota per AI
// category; the AI endpoints spend it and, once spent or expired, answer the AI_TRIAL_* codes the
// app's trial gate knows. Premium accounts are not counted against the trial but have a daily
// cap. A test changes a quota with ApiServer.setAiQuota / setTrialDaysRemaining.
package com.pelvalio.yoyowords.stubs.server

import com.pelvalio.yoyowords.data.models.AiQuotaSnapshotDto
import com.pelvalio.yoyowords.data.models.TrialStatusResponseDto
import java.time.temporal.ChronoUnit

internal const val TRIAL_DAYS = 30
internal const val PREMIUM_DAILY_LIMIT = 200
internal val AI_DEFAULT_LIMITS = linkedMapOf("photoAdd" to 10, "dictation" to 10, "essay" to 5, "enrichBatch" to 10)

internal fun ApiServer.trialDaysRemaining(user: Account): Int =
    user.trialDaysOverride ?: (TRIAL_DAYS - ChronoUnit.DAYS.between(state.dayOf(user.createdAt), state.today()).toInt())
        .coerceAtLeast(0)

internal fun quota(user: Account, category: String): Quota =
    user.quotas.getOrPut(category) { Quota(AI_DEFAULT_LIMITS.getValue(category)) }

/** Spends one use of [category] or throws the AI_TRIAL_* error. Call with the state lock held. */
internal fun ApiServer.spendAi(user: Account, category: String) {
    if (user.premium) {
        val key = "premium:$category:${state.today()}"
        val today = user.quotas.getOrPut(key) { Quota(PREMIUM_DAILY_LIMIT) }
        if (today.used >= today.limit) throw ApiError(429, "AI_TRIAL_DAILY_LIMIT_EXCEEDED", "今日 AI 次数已用完")
        today.used++
        return
    }
    if (trialDaysRemaining(user) <= 0) throw ApiError(403, "AI_TRIAL_EXPIRED", "AI 体验已结束")
    val q = quota(user, category)
    if (q.used >= q.limit) throw ApiError(403, "AI_TRIAL_QUOTA_EXHAUSTED", "AI 体验次数已用完")
    q.used++
}

internal fun ApiServer.trialRoutes() {
    route("GET", "profile/trial-status") { call ->
        val user = call.me
        val quotas = AI_DEFAULT_LIMITS.keys.associateWith {
            val q = quota(user, it)
            AiQuotaSnapshotDto(used = q.used, limit = q.limit, remaining = (q.limit - q.used).coerceAtLeast(0))
        }
        call.send(
            TrialStatusResponseDto.serializer(),
            TrialStatusResponseDto(isPremium = user.premium, daysRemaining = trialDaysRemaining(user), quotas = quotas),
        )
    }
}
