package com.pelvalio.yoyowords.data.models

/**
 * A missing shortMeaning becomes an empty string.
 */
fun WordSuggestionDto.toDomain(): WordSuggestion =
    WordSuggestion(
        headword = headword,
        definition = shortMeaning.orEmpty(),
    )

/**
 * The domain id is taken from headword rather than id; an empty etymology becomes null, and only
 * the first tag feeds sourceTag.
 */
fun WordDetailResponseDto.toDomain(): WordDetail =
    WordDetail(
        id = headword,
        headword = headword,
        phoneticUk = phoneticUk,
        phoneticUs = phoneticUs,
        definitions = definitions.map { WordDetail.Definition(partOfSpeech = it.partOfSpeech, meaning = it.meaning) },
        derivedWords = derivedWords.map { d ->
            WordDetail.DerivedWord(headword = d.headword, partOfSpeech = d.partOfSpeech.orEmpty(), meaning = d.shortMeaning.orEmpty())
        },
        examples = examples.map { e ->
            WordDetail.Example(sentence = e.sentence, translation = e.translation.orEmpty(), highlight = headword)
        },
        mnemonic = etymology?.takeIf { it.isNotEmpty() },
        sourceTag = WordTagLabel.display(tags.firstOrNull()),
        isFavorited = isFavorited,
    )
