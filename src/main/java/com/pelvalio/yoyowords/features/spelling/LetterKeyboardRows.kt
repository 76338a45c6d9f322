package com.pelvalio.yoyowords.features.spelling

/** The 26-letter soft keyboard laid out QWERTY (10 / 9 / 7). */
object LetterKeyboardRows {
  /**
   * Lowercase only; the three rows hold each of the 26 letters exactly once.
   */
  val row1: List<Char> = "qwertyuiop".toList()
  val row2: List<Char> = "asdfghjkl".toList()
  val row3: List<Char> = "zxcvbnm".toList()
}
