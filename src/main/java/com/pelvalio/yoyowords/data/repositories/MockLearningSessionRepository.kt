/*
 * Serves word queues for a learning session from two in-memory lists, by default three seeded
 * words and three review items that wrap those same words. Each fetch slices its list with
 * take(limit). markGlimpsedIfNew and submitFeedback return without recording anything, so repeated
 * fetches keep returning the same items with the same currentLevel, whatever was submitted before.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.MemoryLevel
import com.pelvalio.yoyowords.data.models.ReviewQueueItem
import com.pelvalio.yoyowords.data.models.WordDetail
import com.pelvalio.yoyowords.data.models.WordListSort

/** 学习会话 mock。 */
class MockLearningSessionRepository(
    private val newWords: List<WordDetail> = seedNewWords,
    private val reviewItems: List<ReviewQueueItem> = seedReviewItems,
) : LearningSessionRepository {
    /**
     * bookId and sort are ignored. take returns the whole list when limit exceeds its size and
     * throws on a negative limit. total is always the full count, not the page size.
     */
    override suspend fun fetchNewWordQueue(
        @Suppress("UNUSED_PARAMETER") bookId: String,
        @Suppress("UNUSED_PARAMETER") sort: WordListSort,
        limit: Int,
    ): NewWordQueuePage =
        NewWordQueuePage(items = newWords.take(limit), total = newWords.size)

    /**
     * This follows the same rules as fetchNewWordQueue. total counts all items regardless
     * of limit.
     */
    override suspend fun fetchReviewQueue(
        @Suppress("UNUSED_PARAMETER") bookId: String,
        @Suppress("UNUSED_PARAMETER") sort: WordListSort,
        limit: Int,
    ): ReviewQueuePage =
        ReviewQueuePage(items = reviewItems.take(limit), total = reviewItems.size)

    /**
     * Returns without effect, so a glimpsed word stays in the new-word list and is returned again
     * by the next fetchNewWordQueue.
     */
    override suspend fun markGlimpsedIfNew(
        @Suppress("UNUSED_PARAMETER") bookId: String,
        @Suppress("UNUSED_PARAMETER") wordId: String,
    ) {
        // noop —— mock 不持久化
    }

    /**
     * Completes normally for every MemoryLevel, so callers proceed as if the feedback was saved,
     * while the review items keep their seeded levels.
     */
    override suspend fun submitFeedback(
        @Suppress("UNUSED_PARAMETER") bookId: String,
        @Suppress("UNUSED_PARAMETER") wordId: String,
        @Suppress("UNUSED_PARAMETER") level: MemoryLevel,
    ) {
        // noop —— mock 不持久化（不写后台），但返回成功
    }

    companion object {
        /**
         * Three words with ids w-1 to w-3. Each example's highlight is the word exactly as it
         * appears in the sentence, so benefit is highlighted as "benefits".
         */
        val seedNewWords: List<WordDetail> = listOf(
            WordDetail(
                id = "w-1",
                headword = "abandon",
                phoneticUk = "/əˈbændən/",
                phoneticUs = "/əˈbændən/",
                definitions = listOf(
                    WordDetail.Definition(partOfSpeech = "v.", meaning = "放弃；抛弃"),
                    WordDetail.Definition(partOfSpeech = "n.", meaning = "放纵；狂热"),
                ),
                examples = listOf(
                    WordDetail.Example(sentence = "They had to abandon the ship.", translation = "他们不得不弃船。", highlight = "abandon"),
                ),
                mnemonic = "a(一再) + band(乐队) + on → 一再被乐队抛弃 → 放弃",
            ),
            WordDetail(
                id = "w-2",
                headword = "benefit",
                phoneticUk = "/ˈbenɪfɪt/",
                phoneticUs = "/ˈbenɪfɪt/",
                definitions = listOf(
                    WordDetail.Definition(partOfSpeech = "n.", meaning = "益处；津贴"),
                    WordDetail.Definition(partOfSpeech = "v.", meaning = "有益于；得益"),
                ),
                examples = listOf(
                    WordDetail.Example(sentence = "Regular exercise has many benefits.", translation = "规律运动有许多益处。", highlight = "benefits"),
                ),
                mnemonic = "bene(好) + fit(做) → 做好事 → 益处",
            ),
            WordDetail(
                id = "w-3",
                headword = "capable",
                phoneticUk = "/ˈkeɪpəbl/",
                phoneticUs = "/ˈkeɪpəbl/",
                definitions = listOf(
                    WordDetail.Definition(partOfSpeech = "adj.", meaning = "有能力的；能干的"),
                ),
                examples = listOf(
                    WordDetail.Example(sentence = "She is capable of great things.", translation = "她能成就大事。", highlight = "capable"),
                ),
                mnemonic = "cap(抓住) + able(能) → 能抓住机会 → 有能力的",
            ),
        )

        /**
         * Must stay below seedNewWords, because it indexes that list while the companion
         * initialises, and indexes 0 to 2 need all three entries. The three items hold one each of
         * Glimpsed, Familiar and Solid.
         */
        val seedReviewItems: List<ReviewQueueItem> = listOf(
            ReviewQueueItem(detail = seedNewWords[0], currentLevel = MemoryLevel.Glimpsed),
            ReviewQueueItem(detail = seedNewWords[1], currentLevel = MemoryLevel.Familiar),
            ReviewQueueItem(detail = seedNewWords[2], currentLevel = MemoryLevel.Solid),
        )
    }
}
