/*
 * Hosts the app's four home tabs behind a custom bottom bar. It keeps the selected tab in saveable
 * state and composes only that tab's screen, with a ViewModel built from the shared AppContainer.
 * HomeScaffold owns the selection and passes it to BottomTabBar, whose TabBarItem cells report
 * taps back through onSelect; BooksTwinIcon draws the word-book glyph on a Canvas. No navigation
 * happens here: each screen's events are forwarded to the callback parameters, so the caller
 * decides where they lead, and cases with nowhere to go surface through showMessage.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.data.models.AIActionKey
import com.pelvalio.yoyowords.data.models.DictationSessionRow
import com.pelvalio.yoyowords.data.models.UserProfile
import com.pelvalio.yoyowords.features.dictation.DictationHomeScreen
import com.pelvalio.yoyowords.features.dictation.DictationHomeViewModel
import com.pelvalio.yoyowords.features.learning.home.ContinueLearningResolution
import com.pelvalio.yoyowords.features.learning.home.LearningHomeScreen
import com.pelvalio.yoyowords.features.learning.home.LearningHomeViewModel
import com.pelvalio.yoyowords.features.profile.ProfileScreen
import com.pelvalio.yoyowords.features.profile.ProfileViewModel
import com.pelvalio.yoyowords.features.wordbook.WordBookListScreen
import com.pelvalio.yoyowords.features.wordbook.WordBookListViewModel
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * Four-tab home shell with a custom bottom bar: the selected tab sits on a
 * 3dp brand-colored top underline and renders filled+bold while unselected
 * renders outline+muted. The word-book tab draws its own twin-books glyph,
 * so the tab row is a custom Row — not Material's NavigationBar.
 */
@Composable
fun HomeScaffold(
    container: AppContainer,
    onOpenFeedback: () -> Unit = {},
    /** Opened from the profile tab's notification row. */
    onOpenNotificationSettings: () -> Unit = {},
    onOpenMembership: () -> Unit = {},
    onOpenSettings: () -> Unit = {},
    onOpenWordBook: (String) -> Unit = {},
    onCreateManualWordBook: () -> Unit = {},
    onOpenPresetLibrary: () -> Unit = {},
    onOpenDeckForMemorize: (bookId: String, phase: String) -> Unit = { _, _ -> },
    onOpenPhotoAddCamera: () -> Unit = {},
    onOpenPhotoAddFromWordBookList: () -> Unit = {},
    /** Opened from the learning home's essay entry. */
    onOpenEssay: () -> Unit = {},
    onOpenPhotoDictation: (fromCamera: Boolean) -> Unit = {},
    onOpenDictationReport: (DictationSessionRow) -> Unit = {},
    onGradeDictationWithPhoto: (DictationSessionRow) -> Unit = {},
    onOpenEditProfile: (UserProfile) -> Unit = {},
    showMessage: (String) -> Unit = {},
) {
    // rememberSaveable keeps the chosen tab across configuration changes and saved-state
    // restoration; a fresh start lands on Learning.
    var selected by rememberSaveable { mutableStateOf(HomeTab.Learning) }

    // Because the bar is Scaffold's bottomBar, the inner padding accounts for its height, and the
    // content Box applies that padding so screens don't draw under the bar.
    Scaffold(
        bottomBar = {
            BottomTabBar(selected = selected, onSelect = { selected = it })
        },
    ) { inner ->
        Box(modifier = Modifier.fillMaxSize().padding(inner)) {
            // Only the selected branch is composed, so switching tabs drops the other screen's
            // composition. Its ViewModel stays in the surrounding ViewModelStoreOwner, so state
            // held there survives tab switches.
            when (selected) {
                HomeTab.Learning -> {
                    // viewModel() with no key finds the instance by class in the current store.
                    // The initializer runs only when none exists yet, so the container's
                    // repositories are read once per owner rather than on every recomposition.
                    val vm: LearningHomeViewModel = viewModel(
                        factory = viewModelFactory {
                            initializer { LearningHomeViewModel(container.learningHomeRepository, container.profileRepository) }
                        },
                    )
                    // Continue-learning is resolved on tap, not precomputed. The ViewModel's
                    // resolution picks one of three outcomes, and only Start leads away from this
                    // screen.
                    LearningHomeScreen(
                        viewModel = vm,
                        onContinueLearning = {
                            when (val res = vm.resolveContinueLearning()) {
                                is ContinueLearningResolution.Start ->
                                    onOpenDeckForMemorize(res.context.bookId, res.context.phase.raw)
                                // The two non-start outcomes don't navigate; each only reports its
                                // own fixed message through showMessage, leaving the user on the
                                // learning tab.
                                ContinueLearningResolution.NoLearningBook ->
                                    showMessage("还没有学习中的单词本，去单词本添加吧")
                                ContinueLearningResolution.EmptyTask ->
                                    showMessage("今天的任务都完成啦")
                            }
                        },
                        onQuickAction = { key ->
                            when (key) {
                                // Photo recognition reuses the caller's camera callback for adding
                                // words by photo, so both entry points open the same destination.
                                AIActionKey.PhotoRecognize -> onOpenPhotoAddCamera()
                                // Live translate has no destination yet reachable from here;
                                // tapping it only shows a message.
                                AIActionKey.LiveTranslate -> showMessage("新功能即将到来")
                            }
                        },
                        onOpenPremiumUpgrade = onOpenMembership,
                        onOpenEssay = onOpenEssay,
                    )
                }
                // The word-book tab passes the caller's callbacks straight through; it supplies
                // only the list ViewModel, backed by the word-book repository.
                HomeTab.WordBook -> {
                    val vm: WordBookListViewModel = viewModel(
                        factory = viewModelFactory {
                            initializer { WordBookListViewModel(container.wordBookRepository) }
                        },
                    )
                    WordBookListScreen(
                        viewModel = vm,
                        onOpenWordBookDetail = onOpenWordBook,
                        onNewWordBook = onCreateManualWordBook,
                        onOpenShelf = onOpenPresetLibrary,
                        onAddByPhoto = onOpenPhotoAddFromWordBookList,
                    )
                }
                // The profile tab shares profileRepository with the learning tab, but as a
                // different ViewModel class it gets its own instance in the store.
                HomeTab.Profile -> {
                    val vm: ProfileViewModel = viewModel(
                        factory = viewModelFactory {
                            initializer { ProfileViewModel(container.profileRepository, container.sessionManager) }
                        },
                    )
                    ProfileScreen(
                        viewModel = vm,
                        onEditProfile = onOpenEditProfile,
                        onOpenMembership = onOpenMembership,
                        onOpenSettings = onOpenSettings,
                        onOpenFeedback = onOpenFeedback,
                        onOpenNotificationSettings = onOpenNotificationSettings,
                        onMessage = showMessage,
                    )
                }
                // The fromCamera flag from the dictation screen reaches onOpenPhotoDictation
                // unchanged. Report and photo-grading taps hand over the whole
                // DictationSessionRow.
                HomeTab.Dictation -> {
                    val vm: DictationHomeViewModel = viewModel(
                        factory = viewModelFactory {
                            initializer { DictationHomeViewModel(container.dictationRepository) }
                        },
                    )
                    DictationHomeScreen(
                        viewModel = vm,
                        onStartDictation = onOpenPhotoDictation,
                        onOpenDictationReport = onOpenDictationReport,
                        onGradeDictation = onGradeDictationWithPhoto,
                    )
                }
            }
        }
    }
}

/**
 * Stateless: it draws whichever tab it is told is selected and only reports taps, so HomeScaffold
 * stays the single owner of selection.
 */
@Composable
fun BottomTabBar(selected: HomeTab, onSelect: (HomeTab) -> Unit) {
    // White bar with a 1dp soft top hairline.
    Column(modifier = Modifier.fillMaxWidth().background(Color.White)) {
        HorizontalDivider(thickness = 1.dp, color = BrandColors.lineSoft)
        // The inset padding is applied before the height, so the navigation-bar inset is added
        // below the 56dp rather than taken out of it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .height(56.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tabs appear in HomeTab.entries declaration order. Each cell is weighted 1f, so the
            // row splits into equal widths whatever the label lengths.
            HomeTab.entries.forEach { tab ->
                TabBarItem(
                    tab = tab,
                    selected = tab == selected,
                    onClick = { onSelect(tab) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * One selection flag drives the underline, tint, icon variant and font weight together, and the
 * whole cell is the touch target.
 */
@Composable
private fun TabBarItem(
    tab: HomeTab,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The icon and label share this tint; the underline uses the brand colour directly.
    val tint = if (selected) BrandColors.brand else BrandColors.inkMuted
    // Passing indication = null turns off the ripple. The interaction source is remembered so the
    // same one is reused across recompositions.
    val source = remember { MutableInteractionSource() }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable(interactionSource = source, indication = null, onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // Top-edge 3dp brand underline when selected.
        Box(
            modifier = Modifier
                .padding(top = 4.dp)
                .width(22.dp)
                .height(3.dp)
                .clip(RoundedCornerShape(50))
                .background(if (selected) BrandColors.brand else Color.Transparent),
        )
        // The underline box is laid out even when unselected, just transparent, so the icon and
        // label keep their position. The stack is 4+3+3+22+3 dp plus the label, centred in the
        // 56dp row.
        Spacer(Modifier.height(3.dp))
        // WordBook is the only tab drawn with BooksTwinIcon. It gets the same 22dp size and tint
        // as the other icons so the cells stay visually aligned.
        if (tab == HomeTab.WordBook) {
            BooksTwinIcon(selected = selected, tint = tint, modifier = Modifier.size(22.dp))
        } else {
            // Other tabs swap between activeIcon and icon, and the label doubles as the content
            // description.
            Icon(
                imageVector = if (selected) tab.activeIcon else tab.icon,
                contentDescription = tab.label,
                modifier = Modifier.size(22.dp),
                tint = tint,
            )
        }
        Spacer(Modifier.height(3.dp))
        // The label is 11sp in the shared tint; selection switches it from Medium to Bold.
        Text(
            text = tab.label,
            color = tint,
            fontSize = 11.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
        )
    }
}

/**
 * Outline-twin-books icon — selected fills both squircles, unselected
 * draws only the outlines.
 */
@Composable
private fun BooksTwinIcon(selected: Boolean, tint: Color, modifier: Modifier = Modifier) {
    // All geometry is a fraction of the canvas size, so the glyph scales with whatever size the
    // modifier gives it.
    Canvas(modifier = modifier) {
        // Example on a 22px canvas: each book is 7.48px wide and 20.24px tall, with a 2.2px gap
        // between them.
        val w = size.width * 0.34f
        val h = size.height * 0.92f
        val gap = size.width * 0.10f
        // This centres the pair. At 22px the pair spans 2×7.48+2.2 = 17.16px, so left = 2.42px,
        // and the second book runs from 12.1 to 19.58px, leaving 2.42px on the right too.
        val left = (size.width - (2 * w + gap)) / 2f
        val top = (size.height - h) / 2f
        // Corner radius and stroke width are fixed in dp and converted to pixels, so unlike the
        // book sizes they don't scale with the canvas.
        val r = androidx.compose.ui.geometry.CornerRadius(2.5.dp.toPx(), 2.5.dp.toPx())
        val stroke = 1.8.dp.toPx()
        // Two iterations, one per book; each shifts right by one width plus the gap.
        for (i in 0 until 2) {
            val x = left + i * (w + gap)
            if (selected) {
                drawRoundRect(color = tint, topLeft = Offset(x, top), size = Size(w, h), cornerRadius = r)
            } else {
                // A stroke is centred on its path, so inset by half the stroke and shrinking by a
                // full stroke keeps the outline's outer edge on the filled rectangle's bounds.
                drawRoundRect(color = tint, topLeft = Offset(x + stroke / 2, top + stroke / 2), size = Size(w - stroke, h - stroke), cornerRadius = r, style = Stroke(width = stroke))
            }
        }
    }
}
