/*
 * Lists three states of adding a word: not started, in progress, finished.
 */
package com.pelvalio.yoyowords.features.word

enum class AddState { Idle, Adding, Done }
