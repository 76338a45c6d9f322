/*
 * The four photo-add action tabs; an origin's lockedTab may fix one of them.
 */
package com.pelvalio.yoyowords.features.photoadd

enum class PhotoActionTab { Book, Spell, Dictation, Essay }
