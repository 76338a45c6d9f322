/*
 * Serves word lookups from fixed in-memory seed data, with no I/O. suggest filters five seed
 * suggestions by case-insensitive prefix, while fetchDetail looks words up in a map of two full
 * WordDetail seeds. The two collections are separate, so most suggested headwords have no matching
 * detail.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.WordDetail
import com.pelvalio.yoyowords.data.models.WordSuggestion

/**
 * In-memory mock implementation of [WordRepository].
 *
 * All data is hardcoded.
 */
class MockWordRepository : WordRepository {

    companion object {

        // ---------------------------------------------------------------------------
        // Seed data
        // ---------------------------------------------------------------------------

        val seedAbandon = WordDetail(
            id = "abandon",
            headword = "abandon",
            phoneticUk = "ə'bændən",
            phoneticUs = "ə'bændən",
            definitions = listOf(
                WordDetail.Definition(partOfSpeech = "v.", meaning = "放弃, 抛弃, 离弃"),
                WordDetail.Definition(partOfSpeech = "n.", meaning = "放纵, 放任")
            ),
            derivedWords = listOf(
                WordDetail.DerivedWord(headword = "abandoned", partOfSpeech = "adj.", meaning = "被遗弃的, 放任的"),
                WordDetail.DerivedWord(headword = "abandonment", partOfSpeech = "n.", meaning = "放弃, 抛弃, 自暴自弃")
            ),
            examples = listOf(
                WordDetail.Example(
                    sentence = "She abandoned her car and walked.",
                    translation = "她抛下汽车, 徒步走完。",
                    highlight = "abandon"
                ),
                WordDetail.Example(
                    sentence = "Don't abandon hope.",
                    translation = "不要放弃希望。",
                    highlight = "abandon"
                )
            ),
            mnemonic = "a(无) + bandon(束缚) → 无束缚 → 放弃",
            sourceTag = "考研"
        )

        /**
         * Private, unlike seedAbandon, which stays public and is also fetchDetail's fallback;
         * derivedWords and mnemonic are left at their defaults.
         */
        private val seedAbsorb = WordDetail(
            id = "absorb",
            headword = "absorb",
            phoneticUk = "əb'sɔːb",
            phoneticUs = "əb'sɔːrb",
            definitions = listOf(
                WordDetail.Definition(partOfSpeech = "v.", meaning = "吸收, 使全神贯注")
            ),
            examples = listOf(
                WordDetail.Example(
                    sentence = "Plants absorb carbon dioxide.",
                    translation = "植物吸收二氧化碳。",
                    highlight = "absorb"
                )
            ),
            sourceTag = "四级"
        )

        /**
         * Keys are lowercased headwords to match the lowercased key built in fetchDetail;
         * associateBy keeps the last seed if two share a key.
         */
        private val seedDetails = listOf(seedAbandon, seedAbsorb)
            .associateBy { it.headword.lowercase() }

        /**
         * suggest returns matches in this order; only abandon and absorb also have a detail entry.
         */
        val seedSuggestions = listOf(
            WordSuggestion(headword = "abandon", definition = "v. 放弃, 抛弃"),
            WordSuggestion(headword = "absorb", definition = "v. 吸收"),
            WordSuggestion(headword = "abstract", definition = "adj. 抽象的"),
            WordSuggestion(headword = "abundant", definition = "adj. 丰富的"),
            WordSuggestion(headword = "accumulate", definition = "v. 积累")
        )
    }

    // ---------------------------------------------------------------------------
    // WordRepository implementation
    // ---------------------------------------------------------------------------

    override suspend fun suggest(prefix: String, limit: Int): List<WordSuggestion> {
        // " AB" becomes "ab", which matches abandon, absorb, abstract and abundant but not
        // accumulate; with limit 2 the result is abandon, absorb.
        val trimmed = prefix.trim().lowercase()
        if (trimmed.isEmpty()) return emptyList()
        // A limit of 0 gives an empty list, and a negative limit makes take throw
        // IllegalArgumentException.
        return seedSuggestions
            .filter { it.headword.lowercase().startsWith(trimmed) }
            .take(limit)
    }

    override suspend fun fetchDetail(id: String): WordDetail {
        // " Absorb " finds the absorb seed; a suggested word without detail, such as abstract,
        // gets the abandon seed, whose id is "abandon".
        val key = id.trim().lowercase()
        // Unknown words fall back to the "abandon" seed so the UI can still render.
        return seedDetails[key] ?: seedAbandon
    }
}
