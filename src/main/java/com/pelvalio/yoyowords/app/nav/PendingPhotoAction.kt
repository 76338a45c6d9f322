/*
 * Wraps one of three photo-add steps so a pending action can be held and matched exhaustively by
 * kind.
 */
package com.pelvalio.yoyowords.app.nav

import com.pelvalio.yoyowords.features.photoadd.PhotoAddStep

// A photo-add step waiting to be handled.
internal sealed interface PendingPhotoAction {
    data class Essay(val step: PhotoAddStep.Essay) : PendingPhotoAction
    data class Spelling(val step: PhotoAddStep.Spelling) : PendingPhotoAction
    data class Dictating(val step: PhotoAddStep.Dictating) : PendingPhotoAction
}
