/*
 * Runs the photo-recognition flow for one back stack entry: it turns the origin, source and book
 * arguments into a PhotoAddViewModel and collects that model's uiState. The Source step shows the
 * capture screen and every later step shows the results screen. Results actions either pop back,
 * open new_wordbook, or store the chosen words in the shared pendingPhotoAction holder before
 * navigating to an ad hoc route and calling consumeNavigation. A book id that new_wordbook leaves
 * in this entry's saved state triggers one submission into that book.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.photoadd.PhotoAddOrigin
import com.pelvalio.yoyowords.features.photoadd.PhotoAddScreen
import com.pelvalio.yoyowords.features.photoadd.PhotoAddStep
import com.pelvalio.yoyowords.features.photoadd.PhotoAddViewModel
import com.pelvalio.yoyowords.features.photoadd.imagesource.PhotoCaptureScreen

// ── 拍照 / 从相册识别 ────────────────────────────
internal class PhotoAddRoute(
    private val container: AppContainer,
    private val navController: NavHostController,
    private val showMessage: (String) -> Unit,
    private val pendingPhotoAction: MutableState<PendingPhotoAction?>,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // Missing arguments become empty strings, so an absent origin or source falls through to
        // the default branches below.
        val originKey = backStackEntry.arguments?.getString("origin").orEmpty()
        val sourceKey = backStackEntry.arguments?.getString("source").orEmpty()
        val argBookId = backStackEntry.arguments?.getString("bookId").orEmpty()
        val argBookName = backStackEntry.arguments?.getString("bookName").orEmpty()
        // For example, "wordbook" with bookId "b1" gives WordBook(id = "b1", name = bookName). Any
        // unrecognised key, including the empty one, gives Home.
        val photoOrigin = when (originKey) {
            "wordbook" -> PhotoAddOrigin.WordBook(id = argBookId, name = argBookName)
            "dictation" -> PhotoAddOrigin.Dictation
            "wordbookList" -> PhotoAddOrigin.WordBookList
            else -> PhotoAddOrigin.Home
        }
        // Only the exact value "library" opens the photo library first. Any other source, or none,
        // starts at the camera.
        val fromLibrary = sourceKey == "library"
        // The factory runs only when this entry has no stored PhotoAddViewModel, so the origin is
        // captured once when the model is created.
        val photoVm: PhotoAddViewModel = viewModel(
            factory = viewModelFactory {
                initializer {
                    PhotoAddViewModel(
                        origin = photoOrigin,
                        aiPhotoRepo = container.aiPhotoRepository,
                        uploadsRepo = container.uploadsRepository,
                        bookRepo = container.wordBookRepository,
                        dictationRepo = container.dictationRepository,
                    )
                }
            }
        )
        val photoState by photoVm.uiState.collectAsStateWithLifecycle()
        // Back from new_wordbook, which leaves the created book's id on this entry: once the
        // reloaded book list holds that book, the selected words go into it.
        val createdBookId = backStackEntry.savedStateHandle.get<String>("createdBookId")
        photoState.availableBooks.find { it.id == createdBookId }?.let { created ->
            LaunchedEffect(created.id) {
                backStackEntry.savedStateHandle.remove<String>("createdBookId")
                photoVm.submitAfterCreatingBook(created)
            }
        }
        // The chosen screen follows the view model's step. Uploading a photo goes through the view
        // model, and the results screen appears once its step is no longer Source.
        if (photoState.step is PhotoAddStep.Source) {
            PhotoCaptureScreen(
                openLibraryFirst = fromLibrary,
                onPhotoChosen = { payload -> photoVm.uploadAndRecognize(payload.bytes, payload.mime) },
                onBack = { navController.popBackStack() },
                onMessage = showMessage,
            )
        } else {
            PhotoAddScreen(
                vm = photoVm,
                onBack = { navController.popBackStack() },
                onWordBookAdded = { p ->
                    showMessage("已加入「${p.bookName}」 ${p.addedCount} 个生词")
                    navController.popBackStack()
                },
                onCreateNewBook = { navController.navigate("new_wordbook") },
                onPractice = { words ->
                    pendingPhotoAction.value = PendingPhotoAction.Spelling(words)
                    navController.navigate("spelling_adhoc")
                    photoVm.consumeNavigation()
                },
                onDictate = { words ->
                    pendingPhotoAction.value = PendingPhotoAction.Dictating(words)
                    navController.navigate("dictation_player_adhoc")
                    photoVm.consumeNavigation()
                },
                onWriteEssay = { words ->
                    pendingPhotoAction.value = PendingPhotoAction.Essay(words)
                    navController.navigate("essay_adhoc")
                    photoVm.consumeNavigation()
                },
                onMembership = { navController.navigate("membership") },
            )
        }
    }
}
