package com.pelvalio.yoyowords.data.models

/**
 * A missing shortMeaning becomes an empty string.
 */
fun WordSuggestionDto.toDomain(): WordSuggestion =
    WordSuggestion(
        word = headword,
        shortMeaning = shortMeaning.orEmpty(),
    )

/**
 * The domain id is taken from headword rather than id; an empty etymology becomes null, and only
 * the first tag feeds shortTag.
 */
fun WordDetailResponseDto.toDomain(): WordDetail =
    WordDetail(
        id = headword,
        word = headword,
        phoneticUk = phoneticUk,
        phoneticUs = phoneticUs,
        definitions = definitions.map { WordDetail.Definition(partOfSpeech = it.partOfSpeech, meaning = it.meaning) },
        derivedWords = derivedWords.map { d ->
            WordDetail.DerivedWord(word = d.headword, type = d.partOfSpeech.orEmpty(), shortMeaning = d.shortMeaning.orEmpty())
        },
        examples = examples.map { e ->
            WordDetail.Example(example = e.sentence, translation = e.translation.orEmpty(), word = headword)
        },
        etymology = etymology?.takeIf { it.isNotEmpty() },
        shortTag = WordTagLabel.display(tags.firstOrNull()),
        isFavorited = isFavorited,
    )
