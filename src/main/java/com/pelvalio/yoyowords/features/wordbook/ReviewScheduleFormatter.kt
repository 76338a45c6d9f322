/*
 * Turns review instants into short Chinese labels by comparing calendar dates in a time zone, not
 * elapsed hours. Every label function goes through dayDelta, which takes the earlier-expected
 * instant first.
 */
package com.pelvalio.yoyowords.features.wordbook

import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * 复习计划日期文案。
 *
 * 约定：dayDelta = （目标日历日 - 今日日历日），逾期为负、今日为 0、之后为正。
 */
object ReviewScheduleFormatter {
    /**
     * Both instants become LocalDate in the zone before counting whole days. For example, 23:50 to
     * 00:10 the next day gives 1, even though only 20 minutes pass.
     */
    fun dayDelta(from: Instant, to: Instant, zone: ZoneId = ZoneId.systemDefault()): Int {
        val ld = from.atZone(zone).toLocalDate()
        val lt = to.atZone(zone).toLocalDate()
        return (ChronoUnit.DAYS.between(ld, lt)).toInt()
    }

    /**
     * 下次复习的副标题文案，以及是否已到期。
     */
    data class NextReviewLabel(val text: String, val isDue: Boolean)

    fun nextReviewSubtitle(
        next: Instant,
        now: Instant = Instant.now(),
        zone: ZoneId = ZoneId.systemDefault(),
    ): NextReviewLabel {
        val d = dayDelta(now, next, zone)
        /**
         * Overdue values (d < 0) fall into the same "due today" label as d == 0.
         */
        return if (d <= 0) {
            NextReviewLabel("今日待复习", isDue = true)
        } else {
            NextReviewLabel("下次 · $d 天后", isDue = false)
        }
    }

    /**
     * 与 [nextReviewSubtitle] 同向，但「逾期」单独给出逾期天数文案。
     */
    fun nextReviewValue(
        next: Instant,
        now: Instant = Instant.now(),
        zone: ZoneId = ZoneId.systemDefault(),
    ): String {
        val d = dayDelta(now, next, zone)
        return when {
            d < 0 -> "已逾期 ${-d} 天"
            d == 0 -> "今日"
            else -> "$d 天后"
        }
    }

    /**
     * 「上次复习」相对过去：今日、N 天前；无日期时为「—」。
     */
    fun relativePast(
        date: Instant?,
        now: Instant = Instant.now(),
        zone: ZoneId = ZoneId.systemDefault(),
    ): String {
        if (date == null) return "—"
        // The arguments are reversed relative to the other functions, so past dates give a
        // positive d; a future date gives a negative d and also reads as today.
        val d = dayDelta(date, now, zone)
        return when {
            d <= 0 -> "今日"
            else -> "$d 天前"
        }
    }
}
