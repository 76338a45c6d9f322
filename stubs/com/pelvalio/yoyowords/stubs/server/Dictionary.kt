// REPLACEMENT API SERVER (stubs): the dictionary behind words/suggest and words/{headword}, from data/dictionary.json.
package com.pelvalio.yoyowords.stubs.server

import com.pelvalio.yoyowords.data.models.QueueDefinitionDto
import com.pelvalio.yoyowords.data.models.QueueExampleDto
import com.pelvalio.yoyowords.data.models.QueueWordItemDto
import com.pelvalio.yoyowords.data.models.WordDetailResponseDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/** Reads a data file (stubs/data/...) from the test class path. */
internal fun dataText(name: String): String =
    (ApiServer::class.java.classLoader.getResourceAsStream("data/$name") ?: error("missing data/$name"))
        .use { String(it.readBytes(), Charsets.UTF_8) }

internal fun <T> dataFile(name: String, serializer: KSerializer<T>): T = wire.decodeFromString(serializer, dataText(name))

/** The small dictionary of data/dictionary.json, in the app's word-detail form. */
internal class Dictionary {
    val entries: List<WordDetailResponseDto> =
        dataFile("dictionary.json", ListSerializer(WordDetailResponseDto.serializer()))
    private val byHeadword = entries.associateBy { it.headword.lowercase() }
    private val byId = entries.associateBy { it.id }

    fun find(headword: String): WordDetailResponseDto? = byHeadword[headword.trim().lowercase()]

    /** The dictionary word, or a bare word with an id made from its headword. */
    fun ref(headword: String): WordRef =
        find(headword)?.let { WordRef(it.id, it.headword) } ?: WordRef("w-" + headword.trim().lowercase(), headword.trim())

    fun shortMeaning(headword: String): String? =
        find(headword)?.definitions?.firstOrNull()?.let { "${it.partOfSpeech} ${it.meaning}" }

    fun suggest(prefix: String, limit: Int): List<WordDetailResponseDto> {
        val p = prefix.trim().lowercase()
        return entries.filter { it.headword.lowercase().startsWith(p) }.sortedBy { it.headword.lowercase() }.take(limit)
    }

    /** A word as the queues carry it. */
    fun queueItem(wordId: String, headword: String): QueueWordItemDto {
        val d = byId[wordId] ?: find(headword)
        return QueueWordItemDto(
            wordId = wordId,
            headword = headword,
            phoneticUk = d?.phoneticUk,
            phoneticUs = d?.phoneticUs,
            definitions = d?.definitions.orEmpty().map { QueueDefinitionDto(it.partOfSpeech, it.meaning) },
            examples = d?.examples.orEmpty().map { QueueExampleDto(it.sentence, it.translation) },
            etymology = d?.etymology,
        )
    }
}
