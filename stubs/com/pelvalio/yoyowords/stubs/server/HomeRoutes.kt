// REPLACEMENT API SERVER (stubs): learning/home, computed from the user's books and activity.
package com.pelvalio.yoyowords.stubs.server

import com.pelvalio.yoyowords.data.models.AIQuickActionDto
import com.pelvalio.yoyowords.data.models.AIQuickActionQuotaDto
import com.pelvalio.yoyowords.data.models.CalendarDayDto
import com.pelvalio.yoyowords.data.models.CalendarHeatmapDto
import com.pelvalio.yoyowords.data.models.LearningHomeSummaryDto
import com.pelvalio.yoyowords.data.models.LearningHomeUserDto
import com.pelvalio.yoyowords.data.models.LearningStatsCellDto
import com.pelvalio.yoyowords.data.models.LearningStatsDto
import com.pelvalio.yoyowords.data.models.TodayTaskCardDto
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.temporal.TemporalAdjusters

@Volatile private var homeOutage = false

/** For tests: the next load of the learning home fails once. */
fun ApiServer.failNextLearningHomeLoad() { homeOutage = true }

/** `GET learning/home`, computed from the user's books and activity. */
internal fun ApiServer.homeRoutes() {
    route("GET", "learning/home") { call ->
        if (homeOutage) { homeOutage = false; throw ApiError(503, "HTTP_503", "服务暂时不可用，请稍后重试") }
        val user = call.me
        val name = user.displayName ?: "同学"
        call.send(
            LearningHomeSummaryDto.serializer(),
            LearningHomeSummaryDto(
                user = LearningHomeUserDto(name.take(1).uppercase(), name, greeting(), streak(activeDays(user))),
                todayTask = todayTask(user),
                stats = stats(user),
                calendar = calendar(user),
                aiActions = listOf(
                    AIQuickActionDto(
                        "ai-photo-recognize", "AI 拍照识别", "课本/列表/答题纸一拍即识",
                        quota(user, "photoAdd").takeIf { !user.premium }?.let { AIQuickActionQuotaDto(it.used, it.limit) },
                    ),
                    AIQuickActionDto("live-translate", "同声传译", "实时翻译你听到的内容"),
                ),
            ),
        )
    }
}

private fun activeDays(user: Account) = user.activity.filterValues { it.actions > 0 }.keys

private fun ApiServer.greeting(): String = when (LocalTime.ofInstant(state.now(), state.zone).hour) {
    in 5..11 -> "morning"
    in 12..17 -> "afternoon"
    in 18..22 -> "evening"
    else -> "night"
}

private fun ApiServer.todayTask(user: Account): TodayTaskCardDto {
    val book = currentBook(user) ?: return TodayTaskCardDto(0, 0, 0, 0, 0.0, null)
    val learned = learnedToday(book)
    val newCount = minOf((book.dailyTarget - learned).coerceAtLeast(0), book.entries.count { !it.studied })
    val reviewCount = dueEntries(book).size
    val reviewedToday = book.entries.count { e -> e.lastReviewedAt?.let { state.dayOf(it) == state.today() } == true }
    val done = learned + reviewedToday
    val total = newCount + reviewCount
    return TodayTaskCardDto(
        totalCount = total, newCount = newCount, reviewCount = reviewCount, estimatedMinutes = (total + 1) / 2,
        progress = if (done + total == 0) 0.0 else done.toDouble() / (done + total), bookId = book.id,
    )
}

private fun ApiServer.stats(user: Account): LearningStatsDto {
    val weekStart = state.today().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
    fun thisWeek(t: java.time.Instant?) = t != null && !state.dayOf(t).isBefore(weekStart)
    val entries = state.booksOf(user).flatMap { it.entries }.filter { it.studied }
    val vocabulary = entries.map { it.headword.lowercase() }.toSet()
    val newThisWeek = entries.filter { thisWeek(it.glimpsedAt) }.map { it.headword.lowercase() }.toSet().size
    fun seconds(from: LocalDate, until: LocalDate) =
        user.activity.filterKeys { !it.isBefore(from) && it.isBefore(until) }.values.sumOf { it.seconds }
    val hours = seconds(weekStart, weekStart.plusDays(7)) / 3600.0
    val lastHours = seconds(weekStart.minusDays(7), weekStart) / 3600.0
    val delta = hours - lastHours
    val mastery = if (entries.isEmpty()) 0 else entries.sumOf { it.level } * 100 / (4 * entries.size)
    val masteredThisWeek = entries.count { thisWeek(it.masteredAt) }
    return LearningStatsDto(
        vocabulary = LearningStatsCellDto(
            "%,d".format(vocabulary.size), null, "总词汇量", "本周 +$newThisWeek", if (newThisWeek > 0) "up" else "flat",
        ),
        weeklyDuration = LearningStatsCellDto(
            "%.1f".format(hours), "小时", "本周学习",
            if (delta == 0.0) "持平" else "较上周 %+.1f".format(delta),
            when { delta > 0 -> "up"; delta < 0 -> "down"; else -> "flat" },
        ),
        masteryRate = LearningStatsCellDto(
            "$mastery", "%", "平均掌握度",
            if (masteredThisWeek > 0) "本周掌握 +$masteredThisWeek" else "持平", if (masteredThisWeek > 0) "up" else "flat",
        ),
    )
}

/** This month in whole weeks from Sunday; a day's level grows with the actions done on it. */
private fun ApiServer.calendar(user: Account): CalendarHeatmapDto {
    val today = state.today()
    val first = today.withDayOfMonth(1)
    val start = first.minusDays((first.dayOfWeek.value % 7).toLong())
    val last = today.with(TemporalAdjusters.lastDayOfMonth())
    val end = last.plusDays(((6 - last.dayOfWeek.value % 7)).toLong())
    val days = generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }.map { d ->
        val actions = user.activity[d]?.actions ?: 0
        val level = when { actions == 0 -> 0; actions <= 5 -> 1; actions <= 15 -> 2; actions <= 30 -> 3; else -> 4 }
        CalendarDayDto(d.dayOfMonth, d.month == today.month, if (d.isAfter(today)) 0 else level, d == today)
    }.toList()
    val learnedDays = activeDays(user).count { it.month == today.month && it.year == today.year }
    return CalendarHeatmapDto(today.monthValue, learnedDays, learnedDays == today.dayOfMonth, days)
}
