package com.pelvalio.yoyowords.features.spelling

/**
 * Configurable spelling-mode settings. Forgiving by default: case-insensitive, with mistakes
 * added automatically.
 */
data class SpellingSettings(
  val groupSize: Int = 10,
  val perWordSeconds: Int = 30,
  val caseSensitive: Boolean = false,
  val autoAddMistakes: Boolean = true,
) {
  companion object {
    /**
     * Shared default. As a data class, it equals any SpellingSettings() built without arguments.
     */
    val DEFAULT = SpellingSettings()
  }
}
