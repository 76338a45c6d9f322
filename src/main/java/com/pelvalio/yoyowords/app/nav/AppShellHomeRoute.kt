/*
 * Connects the home screen to navigation by mapping each HomeScaffold callback to a
 * navController.navigate call. Routes are fixed strings or are built by route helpers. AI photo,
 * essay and photo-graded dictation entries do not navigate directly; they pass their navigate
 * lambda and a reason text to accountGate.request. Profile editing writes the shared
 * pendingEditProfile state before it navigates.
 */
package com.pelvalio.yoyowords.app.nav

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.data.models.DictationSessionRow
import com.pelvalio.yoyowords.data.models.UserProfile
import com.pelvalio.yoyowords.features.common.AccountGateState

class AppShellHomeRoute(
  private val container: AppContainer,
  private val navController: NavHostController,
  private val accountGate: AccountGateState,
  private val showMessage: (String) -> Unit,
  private val essayGateReason: String,
  private val pendingEditProfile: MutableState<UserProfile?>,
) {

  /**
   * The invoke operator lets an instance be called like a composable, as route(scope, entry).
   */
  @Composable
  operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Word book ids go through Uri.encode so that a character such as '/' stays within one path
    // segment. Memorize sessions pass Int.MAX_VALUE as the third argument to sessionRoute.
    HomeScaffold(
      container = container,
      onOpenFeedback = { navController.navigate("feedback") },
      onOpenNotificationSettings = { navController.navigate("notifications") },
      onOpenMembership = { navController.navigate("membership") },
      onOpenSettings = { navController.navigate("settings") },
      onOpenWordBook = { bookId -> navController.navigate("wordbook_detail/" + Uri.encode(bookId)) },
      onCreateManualWordBook = { navController.navigate("new_wordbook") },
      onOpenPresetLibrary = { navController.navigate("preset_library") },
      onOpenDeckForMemorize = { bookId, phase ->
        navController.navigate(sessionRoute(bookId, phase, Int.MAX_VALUE))
      },
      onOpenPhotoAddCamera = {
        accountGate.request("登录后即可使用 AI 拍照添加") {
          // This differs from the word-book-list camera entry only in its origin value.
          navController.navigate("photo_add?origin=home&source=camera")
        }
      },
      onOpenPhotoAddFromWordBookList = {
        accountGate.request("登录后即可使用 AI 拍照添加") {
          navController.navigate("photo_add?origin=wordbookList&source=camera")
        }
      },
      onOpenEssay = {
        accountGate.request(essayGateReason) {
          navController.navigate("essay")
        }
      },
      onOpenPhotoDictation = { fromCamera ->
        accountGate.request("登录后即可使用 AI 智能听写") {
          // For example, fromCamera = false gives photo_add?origin=dictation&source=library.
          val source = if (fromCamera) "camera" else "library"
          navController.navigate("photo_add?origin=dictation&source=$source")
        }
      },
      onOpenDictationReport = { row: DictationSessionRow ->
        navController.navigate(
          dictationReportRoute(row.id, row.title, row.wordBookId),
        )
      },
      onGradeDictationWithPhoto = { row: DictationSessionRow ->
        accountGate.request("登录后即可使用 AI 智能听写") {
          // This uses the same gate reason as photo dictation. The route is built from the row's
          // id, title and wordBookId.
          navController.navigate(
            dictationGradeCaptureRoute(row.id, row.title, row.wordBookId),
          )
        }
      },
      onOpenEditProfile = { profile ->
        pendingEditProfile.value = profile
        navController.navigate("edit_profile")
      },
      showMessage = showMessage,
    )
  }
}
