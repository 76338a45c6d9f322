/*
 * Subscribe outcomes the view model emits, each carrying the target word book id.
 */
package com.pelvalio.yoyowords.features.presetlibrary

sealed interface SubscribeEvent {
    data class JumpToWordBook(val wordBookId: String) : SubscribeEvent
    data class AlreadySubscribed(val wordBookId: String) : SubscribeEvent
}
