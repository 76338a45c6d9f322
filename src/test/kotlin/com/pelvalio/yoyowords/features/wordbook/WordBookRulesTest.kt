/*
 * Plain JUnit tests of the pure rules behind the word book form and review times: the name and
 * daily-target bounds, the update request built from an edit, the reminder cycle, and calendar-day
 * counting in a fixed zone.
 */
package com.pelvalio.yoyowords.features.wordbook

import com.pelvalio.yoyowords.data.models.OptionalField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Instant
import java.time.ZoneId

/** The rules the word book form and the words list rest on. */
class WordBookRulesTest {

    @Test
    fun formRefusesBlankNamesAndKeepsItsBounds() {
        val form = WordBookFormState(name = "   ")
        assertFalse(form.canSubmit)
        // Names are cut to 20 characters: 25 gives 20.
        assertEquals(20, form.withName("a".repeat(25)).name.length)
        // Daily targets are clamped into 5..60.
        assertEquals(5, form.withDailyTarget(0).dailyTarget)
        assertEquals(60, form.withDailyTarget(70).dailyTarget)

        // An edit sends a trimmed name and clears a blank description and an unset reminder.
        val request = WordBookFormState(name = " 四级 ", description = "  ", reminderHhmm = null).toUpdateRequest()
        assertEquals("四级", request.name)
        assertEquals(OptionalField.Clear, request.description)
        assertEquals(OptionalField.Clear, request.reminderTime)

        // The reminder row cycles through its times and back to none.
        assertEquals("08:00", nextReminder(null))
        assertEquals(null, nextReminder("22:00"))
        assertEquals("08:00", nextReminder("07:30"))
    }

    @Test
    fun reviewScheduleCountsCalendarDays() {
        val zone = ZoneId.of("Asia/Shanghai")
        val now = Instant.parse("2024-05-10T15:30:00Z") // 23:30 local
        val day = 86_400L
        // One hour after 23:30 local is 00:30 the next day, so the delta is one calendar day.
        assertEquals(1, ReviewScheduleFormatter.dayDelta(now, now.plusSeconds(3_600), zone))
        assertEquals("已逾期 2 天", ReviewScheduleFormatter.nextReviewValue(now.minusSeconds(2 * day), now, zone))
        // An hour earlier is still the same local day, so it reads 今日.
        assertEquals("今日", ReviewScheduleFormatter.nextReviewValue(now.minusSeconds(3_600), now, zone))
        assertEquals("3 天后", ReviewScheduleFormatter.nextReviewValue(now.plusSeconds(3 * day), now, zone))
        assertTrue(ReviewScheduleFormatter.nextReviewSubtitle(now.minusSeconds(day), now, zone).isDue)
        assertFalse(ReviewScheduleFormatter.nextReviewSubtitle(now.plusSeconds(3_600), now, zone).isDue)
        assertEquals("—", ReviewScheduleFormatter.relativePast(null, now, zone))
        assertEquals("2 天前", ReviewScheduleFormatter.relativePast(now.minusSeconds(2 * day), now, zone))
    }
}
