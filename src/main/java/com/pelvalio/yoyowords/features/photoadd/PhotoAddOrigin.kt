package com.pelvalio.yoyowords.features.photoadd

/**
 * Where the photo-add screen was entered from.
 */
sealed interface PhotoAddOrigin {
    /**
     * Null means no tab is locked, as for Home.
     */
    val lockedTab: PhotoActionTab?
    val subFlowReturnsToHub: Boolean

    /** Entered from home; no tab is locked and sub-flows return to the hub. */
    data object Home : PhotoAddOrigin {
        override val lockedTab: PhotoActionTab? = null
        override val subFlowReturnsToHub: Boolean = true
    }

    /** Entered from the word-book list screen. */
    data object WordBookList : PhotoAddOrigin {
        override val lockedTab: PhotoActionTab? = PhotoActionTab.Book
        override val subFlowReturnsToHub: Boolean = false
    }

    /** Entered from a specific word book. */
    data class WordBook(val id: String, val name: String) : PhotoAddOrigin {
        override val lockedTab: PhotoActionTab? = PhotoActionTab.Book
        override val subFlowReturnsToHub: Boolean = false
    }

    /**
     * Entered from dictation; locks the Dictation tab and sub-flows don't return to the hub.
     */
    data object Dictation : PhotoAddOrigin {
        override val lockedTab: PhotoActionTab? = PhotoActionTab.Dictation
        override val subFlowReturnsToHub: Boolean = false
    }
}
