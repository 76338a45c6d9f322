package com.pelvalio.yoyowords.features.wordbook

import androidx.compose.runtime.Composer
import com.pelvalio.yoyowords.data.models.FeaturedWordBook
import com.pelvalio.yoyowords.data.models.WordBookFilter
import com.pelvalio.yoyowords.data.models.WordBookListItem

/**
 * Keeps every screen-content argument so it can be called again with the same values; composer and
 * changed come from each call.
 */
class WordBookListScreenLambda10(
    private val book: FeaturedWordBook?,
    private val list: List<WordBookListItem>,
    private val map: Map<WordBookFilter, Int>,
    private val filter: WordBookFilter,
    private val query: String,
    private val flagA: Boolean,
    private val flagB: Boolean,
    private val onAction0: () -> Unit,
    private val onAction1: (WordBookListItem) -> Unit,
    private val onAction2: (WordBookListItem) -> Unit,
    private val onAction3: (WordBookFilter) -> Unit,
    private val onAction4: (String) -> Unit,
    private val onAction5: () -> Unit,
    private val onAction6: () -> Unit,
    private val onAction7: () -> Unit,
    private val indexA: Int,
    private val indexB: Int,
    private val indexC: Int
) : Function2<Composer, Int, Unit> {
  override operator fun invoke(composer: Composer, changed: Int) {
    // Order must match the callee's parameters; same-typed ones would still compile if swapped.
    wordBookListScreenContent(book, list, map, filter, query, flagA, flagB, onAction0, onAction1,
        onAction2, onAction3, onAction4, onAction5, onAction6, onAction7, indexA, indexB, indexC, composer,
        changed)
  }
}
