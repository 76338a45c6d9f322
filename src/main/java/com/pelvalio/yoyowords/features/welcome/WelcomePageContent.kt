package com.pelvalio.yoyowords.features.welcome

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Immutable data model for a single onboarding page.
 *
 * @property iconColor Accent color for the icon
 * @property iconColorDeep Deep variant of the accent color
 * @property symbol Icon vector shown on the page
 * @property badge Badge label for the page
 * @property title Main headline text for the page
 * @property description Supporting description text
 */
data class WelcomePageContent(
    val iconColor: Color,
    val iconColorDeep: Color,
    val symbol: ImageVector,
    val badge: String,
    val title: String,
    val description: String
)
