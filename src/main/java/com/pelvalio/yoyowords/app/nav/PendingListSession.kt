package com.pelvalio.yoyowords.app.nav

import com.pelvalio.yoyowords.features.learning.session.shared.SessionTarget

/**
 * Snapshot of the list currently being studied — pairs the active step's [SessionTarget] with the
 * book id and [bookName].
 */
internal data class PendingListSession(
    val bookId: String,
    val bookName: String,
    val target: SessionTarget,
)
