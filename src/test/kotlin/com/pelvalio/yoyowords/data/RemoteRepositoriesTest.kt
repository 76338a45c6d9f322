/*
 * Drives each AppContainer repository against the test API server and checks the data that comes
 * back, plus one rejected input per group. Most tests first sign in with signIn, then seed data
 * through repository calls or bookWith. Some reach into the server for what the app cannot read
 * (SMS codes, spelling stats, orders, feedback) or to change its clock, quotas, trial days or
 * payments. Failures are read two ways: status for repositories that let Retrofit's HttpException
 * through, and apiError for those that convert it to ApiException.
 */
package com.pelvalio.yoyowords.data

import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.printedPng
import com.pelvalio.yoyowords.data.models.AIGradeEvent
import com.pelvalio.yoyowords.data.models.AIPhotoEvent
import com.pelvalio.yoyowords.data.models.AiTrialCategory
import com.pelvalio.yoyowords.data.models.CreateWordBookRequest
import com.pelvalio.yoyowords.data.models.DictationStatus
import com.pelvalio.yoyowords.data.models.DictationWord
import com.pelvalio.yoyowords.data.models.EssayStreamEvent
import com.pelvalio.yoyowords.data.models.FeedbackDraft
import com.pelvalio.yoyowords.data.models.FeedbackType
import com.pelvalio.yoyowords.data.models.MemoryLevel
import com.pelvalio.yoyowords.data.models.OptionalField
import com.pelvalio.yoyowords.data.models.PresetSubscribeResult
import com.pelvalio.yoyowords.data.models.RetentionPreset
import com.pelvalio.yoyowords.data.models.SpellingOutcome
import com.pelvalio.yoyowords.data.models.UpdateWordBookRequest
import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType
import com.pelvalio.yoyowords.data.models.UploadedImageKind
import com.pelvalio.yoyowords.data.models.WordBookStatus
import com.pelvalio.yoyowords.data.models.WordListSort
import com.pelvalio.yoyowords.data.network.ApiException
import com.pelvalio.yoyowords.data.repositories.DictationSessionStart
import com.pelvalio.yoyowords.data.repositories.SpellingSessionStart
import com.pelvalio.yoyowords.services.AuthSession
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import java.time.Duration

/**
 * AppContainer's Remote repositories round-trip real data through the replacement server,
 * one test per group, each with a wrong input where the app or the server checks one. The 401 path
 * is in [SessionAndErrorsTest].
 */
class RemoteRepositoriesTest : AppTest() {

    /**
     * Logs in with the dev account and hands the session to the container's session manager, so
     * later calls carry its token.
     */
    private fun signIn(): AuthSession = runBlocking { container.authRepository.devLogin() }
        .also { container.sessionManager.didAuthenticate(it) }

    /**
     * Asserts the block fails with HttpException and returns its HTTP code.
     */
    private fun status(block: suspend () -> Unit): Int =
        assertThrows(HttpException::class.java) { runBlocking { block() } }.code()

    /**
     * Asserts an ApiException, whose code, message and httpStatus come from the server's error
     * body.
     */
    private fun apiError(block: suspend () -> Unit): ApiException =
        assertThrows(ApiException::class.java) { runBlocking { block() } }

    @Test
    fun wordBooksAndWords() = runBlocking {
        signIn()
        val books = container.wordBookRepository
        assertEquals(400, status { books.create(CreateWordBookRequest(name = " ", dailyTarget = 5, startNow = true)) })
        val other = books.create(CreateWordBookRequest(name = "其它", description = "旧的", dailyTarget = 5, startNow = false))
        val id = books.create(CreateWordBookRequest(name = "水果", dailyTarget = 5, startNow = true)).id
        // apple is given twice: three headwords are added and the repeat is skipped, giving 3 to
        // 1.
        val batch = books.addWordsBatch(id, listOf("apple", "banana", "apple", "zyzzyva"), null)
        assertEquals(3 to 1, batch.added to batch.skipped)
        books.addWord(id, "orange")
        // addWord reports an unknown headword through ApiException with status 404.
        assertEquals(404, apiError { books.addWord(id, "notaword") }.httpStatus)
        // Cursor paging in alphabetical order, two per page: the first page holds apple and
        // banana, and its nextCursor fetches orange and zyzzyva.
        val first = books.fetchAllWords(id, WordListSort.ALPHA, null, 2)
        val rest = books.fetchAllWords(id, WordListSort.ALPHA, first.nextCursor, 2)
        assertEquals(listOf("apple", "banana", "orange", "zyzzyva"), (first.items + rest.items).map { it.headword })
        // Words are addressed by ids of the form w- plus headword; removing zyzzyva leaves apple,
        // banana and orange, so totalCount is 3.
        books.removeWords(id, listOf("w-zyzzyva"))
        assertEquals(3, books.fetchDetail(id).totalCount)

        // togglePin returns the refreshed list with the pinned book first.
        assertEquals(other.id, books.togglePin(other.id).items.first().id)
        // The update renames the book and passes OptionalField.Clear for the description; only the
        // name is checked.
        val edited = books.update(other.id, UpdateWordBookRequest(name = "其它词", description = OptionalField.Clear))
        assertEquals("其它词", edited.name)
        // Both books are now Learning, the one started at creation and the one just updated, so
        // the distinct statuses collapse to one.
        assertEquals(listOf(WordBookStatus.Learning), books.updateStatus(other.id, WordBookStatus.Learning).items.map { it.status }.distinct())
        // delete also returns the remaining list, which now holds only the first book's id.
        assertEquals(listOf(id), books.delete(other.id).items.map { it.id })

        assertEquals(listOf("orange"), container.wordRepository.suggest("or", 5).map { it.headword })
        assertEquals("橙子", container.wordRepository.fetchDetail("orange").definitions.first().meaning)
        val source = container.spellingWordSource
        // The spelling queue counts the three remaining words.
        assertEquals(3, source.fetchSpellingQueue(id, "alpha", 10).total)
        // The browse queue also pages two at a time, so its second page holds the third word
        // alphabetically.
        val browse = source.fetchBrowseQueue(id, "alpha", null, null, 2)
        assertEquals(listOf("orange"), source.fetchBrowseQueue(id, "alpha", null, browse.nextCursor, 2).items.map { it.headword })
        assertEquals(listOf("banana"), source.fetchBatchByIds(id, listOf("w-banana"), "alpha").map { it.headword })
    }

    @Test
    fun learningQueuesFeedbackAndHome() = runBlocking {
        signIn()
        val id = bookWith("水果", "apple", "banana", "orange")
        val learning = container.learningSessionRepository
        assertEquals(3, learning.fetchNewWordQueue(id, WordListSort.OLDEST, 10).total)
        // Glimpsing apple takes it out of the new-word queue, leaving banana and orange in
        // oldest-first order.
        learning.markGlimpsedIfNew(id, "w-apple")
        assertEquals(listOf("banana", "orange"), learning.fetchNewWordQueue(id, WordListSort.OLDEST, 10).items.map { it.headword })
        // A word glimpsed today is not yet due for review.
        assertEquals(0, learning.fetchReviewQueue(id, WordListSort.OLDEST, 10).total)
        // An unknown book id in the review queue is a raw 404.
        assertEquals(404, status { learning.fetchReviewQueue("wb-0", WordListSort.OLDEST, 10) })

        val home = container.learningHomeRepository.fetchHome()
        // Today's task points at this book with two new words, three minus the glimpsed apple, and
        // today's calendar level is above zero.
        assertEquals(id to 2, home.todayTask.bookId to home.todayTask.newCount)
        assertTrue(home.calendar.days.single { it.isToday }.level > 0)

        // Moving the server clock on one day makes apple due at its Glimpsed level; Solid feedback
        // then takes it out of the review queue.
        server.advanceClock(Duration.ofDays(1))
        val due = learning.fetchReviewQueue(id, WordListSort.OLDEST, 10).items.single()
        assertEquals("apple" to MemoryLevel.Glimpsed, due.detail.headword to due.currentLevel)
        learning.submitFeedback(id, "w-apple", MemoryLevel.Solid)
        assertEquals(0, learning.fetchReviewQueue(id, WordListSort.OLDEST, 10).total)
    }

    @Test
    fun spellingAndDictationSessions() = runBlocking {
        signIn()
        val id = bookWith("水果", "apple", "banana")
        val spelling = container.spellingSessionRepository
        // A session may only use words from the book; tiger is not in it, so the start is a 400.
        assertEquals(400, status { spelling.startSession(SpellingSessionStart.FromWordBook(id, listOf("tiger"))) })
        val sessionId = spelling.startSession(SpellingSessionStart.FromWordBook(id, listOf("apple", "banana"))).sessionId
        spelling.submitAttempt(sessionId, "w-apple", SpellingOutcome.CORRECT, "apple", 3000)
        spelling.submitAttempt(sessionId, "w-banana", SpellingOutcome.WRONG, "banan", 4000)
        // The reported elapsed time is the 9 passed to finish, not the 3000 and 4000 attempt
        // durations.
        spelling.finish(sessionId, 9)
        val stats = server.spellingStats(sessionId)!!
        assertEquals(listOf(2, 1, 1, 9), listOf(stats.total, stats.correctCount, stats.wrongCount, stats.elapsedSeconds))

        val dictation = container.dictationRepository
        // A null start fails in the app with IllegalArgumentException, not as an HTTP error.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { dictation.startSession(null) } }
        val started = dictation.startSession(DictationSessionStart.FromWordBook(id, listOf("banana", "apple")), "周一听写")
        // Words keep the order given, banana before apple.
        assertEquals(listOf("banana", "apple"), started.words.map { it.headword })
        val row = dictation.fetchHome().single()
        // A freshly started dictation is listed as DRAFT with its title and two words.
        assertEquals(Triple("周一听写", DictationStatus.DRAFT, 2), Triple(row.title, row.status, row.totalCount))
        assertEquals(started.words, dictation.fetchSessionDetail(started.sessionId)!!.words)
        // A null session id yields null instead of throwing.
        assertNull(dictation.fetchSessionDetail(null))
        dictation.deleteSession(started.sessionId)
        assertTrue(dictation.fetchHome().isEmpty())
    }

    @Test
    fun presetsProfileSettingsNoticesLegalFeedbackUploads() = runBlocking {
        val me = signIn()
        val presets = container.presetLibraryRepository
        // The ALL category returns all three preset books; a null category with a space-padded
        // query still finds exactly one slug.
        assertEquals(3, presets.fetchLibrary("ALL", null).books.size)
        assertEquals(listOf("ielts-core"), presets.fetchLibrary(null, " 雅思 ").books.map { it.slug })
        assertEquals(404, status { presets.fetchDetail("no-such-book") })
        // The first subscribe creates a word book; a second, even with the argument 8, reports
        // AlreadySubscribed with the same id.
        val created = presets.subscribe("primary-core", null) as PresetSubscribeResult.Created
        assertEquals(PresetSubscribeResult.AlreadySubscribed(created.wordBookId), presets.subscribe("primary-core", 8))
        // The created book holds the preset's 20 words.
        assertEquals(20, container.wordBookRepository.fetchDetail(created.wordBookId).totalCount)

        val profile = container.profileRepository
        assertEquals(400, status { profile.updateProfile(" ", "") })
        assertEquals("小明", profile.updateProfile("小明", "").nickname)
        // Choosing Intensive retention is read back as target retention 0.95.
        assertEquals(RetentionPreset.Intensive, profile.updatePreferences(RetentionPreset.Intensive).retentionPreset)
        assertEquals(0.95, profile.fetchPreferences().targetRetention, 0.0)
        val trial = profile.fetchTrialStatus()
        // A new account may use the essay trial and has 30 trial days left.
        assertTrue(trial.canUse(AiTrialCategory.Essay) && trial.daysRemaining == 30)

        // The UPGRADE_2_0 notice is active for app version 1.9.0 and absent at 2.0.0.
        assertTrue(container.notificationsRepository.fetchActive("1.9.0").any { it.id == "UPGRADE_2_0" })
        assertFalse(container.notificationsRepository.fetchActive("2.0.0").any { it.id == "UPGRADE_2_0" })
        assertTrue(container.legalDocumentsRepository.fetch("privacy_policy").url.endsWith("/legal/privacy_policy.html"))

        // A real PNG is uploaded first so the feedback can reference its id; the blank contact is
        // accepted, while an empty description is a 400.
        val imageId = container.feedbackImageUploader.upload(printedPng("bug"), UploadAllowedMimeType.Png)
        val draft = FeedbackDraft(FeedbackType.BUG, rating = 4, description = "卡住了", imageIds = listOf(imageId), contact = " ")
        assertEquals(400, apiError { container.feedbackRepository.submit(draft.copy(description = "")) }.httpStatus)
        container.feedbackRepository.submit(draft)
        // The server stored the feedback under this user with the uploaded image id.
        assertEquals(listOf(imageId), server.feedbacks(me.userId).single().imageIds)
    }

    @Test
    fun signInStandInsIncludingSms() = runBlocking {
        assertEquals("dev-default", container.authRepository.devLogin().userId)
        assertThrows(IllegalArgumentException::class.java) { runBlocking { container.authRepository.signInAsGuest(null) } }
        val guest = container.authRepository.signInAsGuest("device-1")
        assertTrue(guest.isGuest)

        val sms = container.smsAuthRepository
        val phone = "13800138000"
        sms.sendSmsCode(phone)
        // The server exposes the last code sent to this phone; !! fails the test if none was
        // recorded.
        val code = server.lastSmsCode(phone)!!
        // Shifts each digit by one, wrapping 9 to 0, so 1239 becomes 2340 and always differs from
        // the real code in every digit.
        val wrong = code.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        assertEquals("SMS_CODE_MISMATCH", apiError { sms.signInWithSms(phone, wrong, "device-1") }.code)
        val result = sms.signInWithSms(phone, code, "device-1")
        // SMS sign-in on the guest's device keeps the guest's user id and reports the link as
        // linked, and the new session is no longer a guest.
        assertEquals(guest.userId to "linked", result.session.userId to result.guestLinkOutcome)
        assertFalse(result.session.isGuest)
        container.sessionManager.didAuthenticate(result.session)
        // Once that session is active, the profile id is still the guest's.
        assertEquals(guest.userId, container.profileRepository.fetchProfile().id)
    }

    @Test
    fun billingStaysUnpaid() = runBlocking {
        val me = signIn()
        val membership = container.membershipRepository
        val bundle = membership.fetchPlans()
        assertEquals(listOf("monthly", "yearly", "lifetime"), bundle.plans.map { it.id })
        assertEquals(404, apiError { membership.createWechatOrder("no-such-plan") }.httpStatus)
        val order = membership.createWechatOrder("yearly")
        // The order's payment payload carries a prepay id built from the order id.
        assertEquals("prepay-${order.orderId}", order.wechat!!.prepayId)
        assertEquals("pending", membership.getOrderStatus(order.orderId))
        // Polling, purchase with a token and reconciling all leave the user without membership
        // while the order is unpaid.
        assertEquals("pending", membership.purchase("yearly", "token-1").status)
        assertFalse(membership.reconcilePendingOrders().isPremium)
        assertFalse(container.profileRepository.fetchProfile().isMember)

        // Only marking the order paid on the server changes its status; after that a new order
        // fails with MEMBERSHIP_ALREADY_PREMIUM.
        server.markOrderPaid(server.orderIds(me.userId).single())
        assertEquals("paid", membership.getOrderStatus(order.orderId))
        assertEquals("MEMBERSHIP_ALREADY_PREMIUM", apiError { membership.createWechatOrder("yearly") }.code)
    }

    @Test
    fun photoRecognitionStreamReadsThePicture() = runBlocking {
        signIn()
        // An unknown image id fails the stream with ApiException when it is collected.
        assertEquals("UPLOAD_IMAGE_NOT_FOUND", apiError { container.aiPhotoRepository.recognizeStream("img-0").toList() }.code)
        val image = container.uploadsRepository.signAndUpload(printedPng("apple", "garden"), UploadedImageKind.WordbookCamera, UploadAllowedMimeType.Png)
        val events = container.aiPhotoRepository.recognizeStream(image.id).toList()
        val enriched = events.filterIsInstance<AIPhotoEvent.Enriched>().single().items
        // Recognised headwords come back in the order of the printed lines, all in one Enriched
        // event, with Done last.
        assertEquals(listOf("apple", "garden"), enriched.map { it.headword })
        assertEquals(AIPhotoEvent.Done, events.last())
    }

    @Test
    fun dictationGradedByPhoto() = runBlocking {
        signIn()
        val id = bookWith("水果", "apple", "garden")
        val dictation = container.dictationRepository
        val session = dictation.startSession(DictationSessionStart.FromWordBook(id, listOf("apple", "garden")))
        // The answer sheet misspells garden as gardon.
        val sheet = container.uploadsRepository.signAndUpload(printedPng("apple", "gardon"), UploadedImageKind.DictationAnswer, UploadAllowedMimeType.Png)
        val stranger = session.words + DictationWord("w-tiger", "tiger")
        // Grading a word list that includes one outside the session is rejected with 400.
        assertEquals(400, apiError { dictation.gradePhotoStream(session.sessionId, id, stranger, 30, sheet.id).toList() }.httpStatus)

        val events = dictation.gradePhotoStream(session.sessionId, id, session.words, 30, sheet.id).toList()
        // One ItemGraded event per word in session order: apple right, garden wrong. The summary
        // lists gardon as the only mistake, and the dictation ends COMPLETED.
        assertEquals(listOf(true, false), events.filterIsInstance<AIGradeEvent.ItemGraded>().map { it.item.correct })
        val graded = events.filterIsInstance<AIGradeEvent.Graded>().single().result
        assertEquals(listOf("gardon"), graded.mistakes.map { it.userAnswer })
        assertEquals(AIGradeEvent.Done, events.last())
        assertEquals(DictationStatus.COMPLETED, dictation.fetchHome().single().status)
    }

    @Test
    fun essayStreamsAroundTheWords() = runBlocking {
        signIn()
        val essay = container.essayRepository
        // The essay stream reports failure as an Error event rather than throwing, unlike the
        // photo streams: a blank word yields one VALIDATION_FAILED event.
        assertEquals("VALIDATION_FAILED", (essay.generateStream(listOf(" ")).toList().single() as EssayStreamEvent.Error).code)
        val events = essay.generateStream(listOf("apple", "garden"), level = "A2").toList()
        // The stream opens with a Meta event echoing the level, and the joined Delta texts wrap
        // each given word in hl tags.
        assertEquals("A2", (events.first() as EssayStreamEvent.Meta).level)
        val text = events.filterIsInstance<EssayStreamEvent.Delta>().joinToString("") { it.text }
        assertTrue(text.contains("<hl>apple</hl>") && text.contains("<hl>garden</hl>"))
        assertTrue(events.last() is EssayStreamEvent.Done)
    }

    @Test
    fun spentTrialAnswersAiTrialCodes() = runBlocking {
        val me = signIn()
        server.setAiQuota(me.userId, "essay", limit = 1, used = 1)
        // The spent quota arrives as an Error event, and the trial status agrees that essays are
        // no longer allowed.
        val gate = container.essayRepository.generateStream(listOf("apple")).toList().single() as EssayStreamEvent.Error
        assertEquals("AI_TRIAL_QUOTA_EXHAUSTED", gate.code)
        assertFalse(container.profileRepository.fetchTrialStatus().canUse(AiTrialCategory.Essay))

        server.setTrialDaysRemaining(me.userId, 0)
        // With zero trial days the upload still succeeds, but recognition throws AI_TRIAL_EXPIRED.
        val image = container.uploadsRepository.signAndUpload(printedPng("apple"), UploadedImageKind.WordbookCamera, UploadAllowedMimeType.Png)
        assertEquals("AI_TRIAL_EXPIRED", apiError { container.aiPhotoRepository.recognizeStream(image.id).toList() }.code)
    }
}
