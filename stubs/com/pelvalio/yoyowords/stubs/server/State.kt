// REPLACEMENT API SERVER (stubs): the server's in-memory state (accounts, books, words, sessions, orders...).
package com.pelvalio.yoyowords.stubs.server

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/** The server's whole in-memory state; every access holds [lock]. */
internal class State {
    val lock = Any()
    var clockOffset: Duration = Duration.ZERO
    val zone: ZoneId = ZoneId.systemDefault()
    private var seq = 0

    val accounts = mutableMapOf<String, Account>()
    val tokens = mutableMapOf<String, Token>()
    val books = linkedMapOf<String, Book>()
    val smsCodes = mutableMapOf<String, SmsCode>()
    val uploads = mutableMapOf<String, Upload>()          // by objectKey
    val spelling = mutableMapOf<String, SpellingSession>()
    val dictation = linkedMapOf<String, DictationSession>()
    val orders = mutableMapOf<String, Order>()
    val feedback = mutableListOf<StoredFeedback>()

    fun now(): Instant = Instant.now().plus(clockOffset).truncatedTo(ChronoUnit.MILLIS)
    fun today(): LocalDate = LocalDate.ofInstant(now(), zone)
    fun dayOf(t: Instant): LocalDate = LocalDate.ofInstant(t, zone)
    fun nextId(prefix: String) = "$prefix-${++seq}"

    fun booksOf(user: Account) = books.values.filter { it.ownerId == user.id }

    fun activity(user: Account): Activity = user.activity.getOrPut(today()) { Activity() }
}

internal class Token(val userId: String, val expiresAt: Instant)

internal class Account(val id: String, val createdAt: Instant) {
    var phone: String? = null
    var deviceId: String? = null
    var isGuest = false
    var displayName: String? = null
    var avatarUrl: String? = null
    var premium = false
    var retentionPreset = "standard"
    /** Set by a test; otherwise counted from [createdAt]. */
    var trialDaysOverride: Int? = null
    val quotas = mutableMapOf<String, Quota>()
    val activity = sortedMapOf<LocalDate, Activity>()
}

internal class Quota(var limit: Int, var used: Int = 0)

/** What a user did on one day: for the calendar, streaks and weekly time. */
internal class Activity {
    var actions = 0
    var seconds = 0
}

internal class Book(
    val id: String,
    val ownerId: String,
    var name: String,
    var coverColor: String?,
    var description: String?,
    var dailyTarget: Int,
    var reminderTime: String?,
    var status: String,
    val createdAt: Instant,
) {
    var completedAt: Instant? = null
    var pinnedAt: Instant? = null
    var presetSlug: String? = null
    var nextSeq = 0
    val entries = mutableListOf<Entry>()
    val studyDays = sortedSetOf<LocalDate>()
}

/** One word in one book with its memory state. */
internal class Entry(val id: String, val wordId: String, val headword: String, val seq: Int) {
    var level = 0
    var glimpsedAt: Instant? = null
    var lastReviewedAt: Instant? = null
    var nextReviewAt: Instant? = null
    var intervalDays = 0
    var reviewCount = 0
    var lapses = 0
    var wrongCount = 0
    var masteredAt: Instant? = null
    val studied: Boolean get() = glimpsedAt != null || reviewCount > 0
}

internal class SmsCode(val code: String, val sentAt: Instant) {
    var failures = 0
}

internal class Upload(
    val objectKey: String,
    val ownerId: String,
    val kind: String,
    val mime: String,
    val size: Int,
    val signature: String,
) {
    var bytes: ByteArray? = null
    var imageId: String? = null
}

internal class SpellingSession(val id: String, val ownerId: String, val bookId: String?, val words: List<WordRef>) {
    val attempts = mutableListOf<Pair<String, String>>() // wordId to outcome
    var finished: SpellingStats? = null
}

internal class DictationSession(
    val id: String,
    val ownerId: String,
    val title: String,
    val source: String,
    val bookId: String?,
    val words: List<WordRef>,
    val createdAt: Instant,
) {
    var completedAt: Instant? = null
    var report: com.pelvalio.yoyowords.data.models.DictationReportDto? = null
}

internal class Order(val id: String, val ownerId: String, val planId: String) {
    var status = "pending"
}

/** A word as the server knows it: a dictionary entry, or a bare headword the user brought. */
internal data class WordRef(val id: String, val headword: String)

/**
 * Feedback as stored; tests read it through [ApiServer.feedbacks]. What tests read is a stubs
 * class, not an app DTO: tests run in Robolectric's sandbox, where the app's classes are other
 * classes than the ones this server (loaded outside it) uses.
 */
data class StoredFeedback(
    val userId: String,
    val type: String,
    val rating: Int,
    val description: String,
    val contact: String?,
    val imageIds: List<String>,
)

/** Stats of a finished spelling session, computed from its attempts (answered by finish, read by tests). */
@kotlinx.serialization.Serializable
data class SpellingStats(
    val total: Int,
    val correctCount: Int,
    val wrongCount: Int,
    val skippedCount: Int,
    val bestCombo: Int,
    val elapsedSeconds: Int,
)
