/*
 * Captures one call to wordBookListScreenContent as a value of type (Composer, Int) -> Unit. The
 * fifteen screen arguments and the ints changed1, changed2 and defaults are fixed when the object
 * is built. Whoever invokes it supplies only a fresh Composer and changed int. The object keeps no
 * state beyond its constructor values, so a new instance is needed whenever any argument has to
 * change.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.compose.runtime.Composer
import com.pelvalio.yoyowords.data.models.FeaturedWordBook
import com.pelvalio.yoyowords.data.models.WordBookFilter
import com.pelvalio.yoyowords.data.models.WordBookListItem

/**
 * Keeps every screen-content argument so it can be called again with the same values; composer and
 * changed come from each call.
 */
class WordBookListScreenContentCall(
    private val featured: FeaturedWordBook?,
    private val items: List<WordBookListItem>,
    private val counts: Map<WordBookFilter, Int>,
    private val filter: WordBookFilter,
    private val query: String,
    private val isRefreshing: Boolean,
    private val isEmpty: Boolean,
    private val onRefresh: () -> Unit,
    private val onOpenWordBook: (WordBookListItem) -> Unit,
    private val onTogglePin: (WordBookListItem) -> Unit,
    private val onSelectFilter: (WordBookFilter) -> Unit,
    private val onQueryChange: (String) -> Unit,
    private val onNewWordBook: () -> Unit,
    private val onOpenShelf: () -> Unit,
    private val onAddByPhoto: () -> Unit,
    private val changed1: Int,
    private val changed2: Int,
    private val defaults: Int
) : Function2<Composer, Int, Unit> {
  /**
   * Each invoke forwards the same captured values, with composer and changed passed last after all
   * the stored ones.
   */
  override operator fun invoke(composer: Composer, changed: Int) {
    // Order must match the callee's parameters; same-typed ones would still compile if swapped.
    wordBookListScreenContent(featured, items, counts, filter, query, isRefreshing, isEmpty, onRefresh,
        onOpenWordBook, onTogglePin, onSelectFilter, onQueryChange, onNewWordBook, onOpenShelf,
        onAddByPhoto, changed1, changed2, defaults, composer, changed)
  }
}
