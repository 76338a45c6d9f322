/*
 * Each bottom-navigation tab pairs a Chinese label with an idle icon and a selected icon;
 * declaration order sets the order of entries.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.Person
import androidx.compose.ui.graphics.vector.ImageVector

/** Bottom-nav destinations. */
enum class HomeTab(
    val label: String,
    val icon: ImageVector,
    val activeIcon: ImageVector,
) {
    Learning("学习", Icons.Outlined.Home, Icons.Outlined.Home),
    /**
     * Only this tab swaps to a filled icon when active; the others reuse one vector for both
     * states.
     */
    WordBook("单词本", Icons.AutoMirrored.Outlined.MenuBook, Icons.AutoMirrored.Filled.MenuBook),
    Dictation("听写", Icons.Outlined.Mic, Icons.Outlined.Mic),
    Profile("我的", Icons.Outlined.Person, Icons.Outlined.Person),
}
