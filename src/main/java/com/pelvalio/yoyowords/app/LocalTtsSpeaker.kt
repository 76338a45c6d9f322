package com.pelvalio.yoyowords.app

import androidx.compose.runtime.staticCompositionLocalOf

import com.pelvalio.yoyowords.services.NoOpTtsSpeaker
import com.pelvalio.yoyowords.services.TtsSpeaker

/**
 * App-scoped text-to-speech. Defaults to a no-op speaker when none is provided.
 */
val LocalTtsSpeaker = staticCompositionLocalOf<TtsSpeaker> { NoOpTtsSpeaker }
