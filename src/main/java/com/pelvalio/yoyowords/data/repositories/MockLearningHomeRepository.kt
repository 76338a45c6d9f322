/*
 * Serves a fixed learning-home summary: fetchHome returns whatever summary the constructor
 * received, by default the companion's seedSummary. The companion builds that seed from a user,
 * today's task, three preformatted stat cells, a calendar heatmap and two AI quick actions.
 * seedEmptySummary copies it with a zeroed task and a calendar with no levels. Both calendars come
 * from makeCalendarFixture, which lays out one fixed 35-cell month grid, so only the learned-day
 * count, the per-day levels and the perfect-month flag differ between them.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.AIActionKey
import com.pelvalio.yoyowords.data.models.AIQuickAction
import com.pelvalio.yoyowords.data.models.AIQuickActionQuota
import com.pelvalio.yoyowords.data.models.CalendarDay
import com.pelvalio.yoyowords.data.models.CalendarHeatmap
import com.pelvalio.yoyowords.data.models.DeltaDirection
import com.pelvalio.yoyowords.data.models.GreetingPart
import com.pelvalio.yoyowords.data.models.LearningHomeSummary
import com.pelvalio.yoyowords.data.models.LearningHomeUser
import com.pelvalio.yoyowords.data.models.LearningStats
import com.pelvalio.yoyowords.data.models.LearningStatsCell
import com.pelvalio.yoyowords.data.models.TodayTaskCard

/** 学习中心 mock。 */
class MockLearningHomeRepository(
    private val summary: LearningHomeSummary = seedSummary,
) : LearningHomeRepository {
    /**
     * Returns the stored reference itself, so every call hands back the same instance and no state
     * changes between calls.
     */
    override suspend fun fetchHome(): LearningHomeSummary = summary

    companion object {
        /**
         * totalCount 35 equals newCount 20 plus reviewCount 15, and progress 0.4 is a fraction of
         * the task. Stat values are already formatted strings, with the unit held separately or
         * null. Only PhotoRecognize carries a quota, 2 used of 10.
         */
        val seedSummary = LearningHomeSummary(
            user = LearningHomeUser(
                initial = "L",
                displayName = "Lily",
                greeting = GreetingPart.Morning,
                streakDays = 12,
            ),
            todayTask = TodayTaskCard(
                estimatedMinutes = 35,
                newCount = 20,
                reviewCount = 15,
                totalCount = 35,
                progress = 0.4,
                bookId = "wb-mock-001",
            ),
            stats = LearningStats(
                vocabulary = LearningStatsCell(
                    value = "2,486",
                    unit = null,
                    label = "总词汇量",
                    deltaText = "本周 +85",
                    deltaDirection = DeltaDirection.Up,
                ),
                weeklyDuration = LearningStatsCell(
                    value = "3.2",
                    unit = "小时",
                    label = "本周学习",
                    deltaText = "较上周 +0.5",
                    deltaDirection = DeltaDirection.Up,
                ),
                masteryRate = LearningStatsCell(
                    value = "78",
                    unit = "%",
                    label = "平均掌握度",
                    deltaText = "持平",
                    deltaDirection = DeltaDirection.Flat,
                ),
            ),
            calendar = seedCalendar(),
            aiActions = listOf(
                AIQuickAction(
                    key = AIActionKey.PhotoRecognize,
                    title = "AI 拍照识别",
                    description = "课本/列表/答题纸一拍即识",
                    quota = AIQuickActionQuota(used = 2, limit = 10),
                    isNew = false,
                ),
                AIQuickAction(
                    key = AIActionKey.LiveTranslate,
                    title = "同声传译",
                    description = "实时翻译你听到的内容",
                    quota = null,
                    isNew = false,
                ),
            ),
        )

        /**
         * This must stay below seedSummary, because companion properties initialise in declaration
         * order. Only todayTask and calendar are replaced. User, stats and aiActions are shared
         * with seedSummary. A null bookId marks that no plan exists.
         */
        val seedEmptySummary: LearningHomeSummary = seedSummary.copy(
            todayTask = TodayTaskCard(
                estimatedMinutes = 0,
                newCount = 0,
                reviewCount = 0,
                totalCount = 0,
                progress = 0.0,
                bookId = null,
            ),
            calendar = makeCalendarFixture(monthLearnedDays = 0, levels = emptyMap(), perfectMonth = false),
        )

        /**
         * Gives one level, from 1 to 4, to each of days 1 to 24, so the 24 map entries match
         * monthLearnedDays = 24.
         */
        private fun seedCalendar(): CalendarHeatmap = makeCalendarFixture(
            levels = mapOf(
                1 to 2, 2 to 3, 3 to 2, 4 to 4, 5 to 3, 6 to 2, 7 to 1,
                8 to 3, 9 to 4, 10 to 2, 11 to 1, 12 to 3, 13 to 4, 14 to 2,
                15 to 3, 16 to 2, 17 to 2, 18 to 4, 19 to 3, 20 to 2, 21 to 3,
                22 to 4, 23 to 1, 24 to 3,
            ),
            monthLearnedDays = 24,
            perfectMonth = true,
        )

        /**
         * Builds four trailing days of a 30-day previous month, then days 1 to 31 of month 5, with
         * day 24 as today. A day gets a level only if it is 24 or earlier, and a missing map key
         * gives level 0, so emptyMap() yields an all-zero grid.
         */
        private fun makeCalendarFixture(
            monthLearnedDays: Int,
            levels: Map<Int, Int>,
            perfectMonth: Boolean,
        ): CalendarHeatmap {
            val totalCells = 35
            val days = (0 until totalCells).map { idx ->
                when {
                    // 上月末尾的 4 天（上月共 30 天）
                    idx < 4 -> {
                        // idx 0 gives 30 - (4 - 0) + 1 = 27 and idx 3 gives 30, so the leading
                        // cells read 27, 28, 29, 30.
                        val day = 30 - (4 - idx) + 1
                        CalendarDay(day = day, inMonth = false, level = 0, isToday = false)
                    }
                    idx < 35 -> {
                        // Subtracting 3 maps idx 4 to day 1 and idx 34 to day 31, which fills the
                        // remaining 31 cells.
                        val day = idx - 3
                        val inMonth = day <= 31
                        // 只有今天（24 日）及之前才有学习等级
                        val level = if (day <= 24) (levels[day] ?: 0) else 0
                        // Keys above 24 in levels are never read, and isToday is true for the
                        // single cell whose day is 24.
                        CalendarDay(day = day, inMonth = inMonth, level = level, isToday = day == 24)
                    }
                    else -> CalendarDay(day = idx - 34, inMonth = false, level = 0, isToday = false)
                }
            }
            return CalendarHeatmap(
                month = 5,
                monthLearnedDays = monthLearnedDays,
                perfectMonth = perfectMonth,
                days = days,
            )
        }
    }
}
