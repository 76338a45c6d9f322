/*
 * Builds the app's navigation graph, mapping each route pattern to a destination object that is
 * built with the shared container and navController and then drawn for the current back stack
 * entry. Screens pass small values through route arguments. Larger hand-offs go through
 * MutableState holders owned by the caller: pendingListSession and pendingListEssay link all_words
 * to list_session and list_essay, and pendingPhotoAction links photo_add to the three adhoc
 * routes. Optional query arguments have defaults, so a navigate call may leave them out.
 * AccountGateHost is emitted after the NavHost and reads the same accountGate that home,
 * membership and all_words receive.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.data.models.UserProfile
import com.pelvalio.yoyowords.features.common.AccountGateHost
import com.pelvalio.yoyowords.features.common.AccountGateState
import com.pelvalio.yoyowords.features.learning.session.shared.SessionPhase

/**
 * The MutableState parameters are only forwarded here, so a value one destination writes is still
 * there when another destination reads it. essayGateReason goes to home and all_words, and
 * membershipGateReason only to membership.
 */
@Composable internal fun AppShellContent(padding: PaddingValues, navController: NavHostController, container: AppContainer, accountGate: AccountGateState, showMessage: (String) -> Unit, openLegalDoc: (String) -> Unit, essayGateReason: String, pendingEditProfile: MutableState<UserProfile?>, membershipGateReason: String, pendingListSession: MutableState<PendingListSession?>, pendingListEssay: MutableState<List<String>?>, pendingPhotoAction: MutableState<PendingPhotoAction?>) {
    // startDestination must equal one of the route strings registered below, and the caller's
    // padding applies to every destination.
    NavHost(navController, startDestination = "home", modifier = Modifier.padding(padding)) {
        // Each destination is called in the form it declares, with the back stack entry as "it".
        // Home shares pendingEditProfile with "edit_profile" and accountGate with
        // "membership" and "all_words".
        composable("home") { AppShellHomeRoute(container, navController, accountGate, showMessage, essayGateReason, pendingEditProfile)(this, it) }
        composable("feedback") { FeedbackDestination(container, navController).Content(this, it) }
        composable("notifications") { NotificationsDestination(container, navController)(this, it) }
        composable("settings") { SettingsRoute(container, navController)(this, it) }
        // The route object is used as a with receiver, so its invoke member gets the back stack
        // entry while the lambda's own scope stays an implicit receiver.
        composable("membership") { with(MembershipRoute(container, navController, openLegalDoc, showMessage, accountGate, membershipGateReason)) { invoke(it) } }
        composable("edit_profile") { with(EditProfileRoute(navController, container, showMessage, pendingEditProfile)) { invoke(it) } }
        // bookId is a path segment with no default, so a route without it does not match this
        // destination.
        composable("wordbook_detail/{bookId}", arguments = listOf(navArgument("bookId") { type = NavType.StringType })) { WordBookDetailDestination(container, navController)(this, it) }
        // name and total are query arguments: navigating to "all_words/abc" gives bookId "abc",
        // name "" and total 0.
        composable("all_words/{bookId}?name={name}&total={total}", arguments = listOf(
            navArgument("bookId") { type = NavType.StringType },
            navArgument("name") { type = NavType.StringType; defaultValue = "" },
            navArgument("total") { type = NavType.IntType; defaultValue = 0},
        )) { AllWordsListDestination(container, navController, accountGate, pendingListSession, essayGateReason,pendingListEssay)(this, it) }
        // Same bookId and name shape as all_words, but without total.
        composable("word_detail/{bookId}?name={name}", arguments = listOf(
            navArgument("bookId") { type = NavType.StringType },
            navArgument("name") { type = NavType.StringType; defaultValue = "" },
        )) { WordDetailDestination(container, navController)(this, it) }
        composable("new_wordbook") { NewWordBookDestination(container, navController, showMessage)(this, it) }
        // Unlike new_wordbook, this route needs a bookId in the path.
        composable("edit_wordbook/{bookId}", arguments = listOf(navArgument("bookId") { type = NavType.StringType })) { EditWordBookDestination(container, navController, showMessage).Content(this, it) }
        composable("preset_library") {
            PresetLibraryDestination(container, navController).Content(this, it)
        }
        // Learning session; "due" defaults to no limit.
        composable(
            "learning_session/{bookId}?phase={phase}&due={due}",
            arguments = listOf(
                navArgument("bookId") { type = NavType.StringType },
                navArgument("phase") { type = NavType.StringType; defaultValue = SessionPhase.Learning.raw},
                navArgument("due") { type = NavType.IntType; defaultValue = Int.MAX_VALUE },
            ),
        ) { LearningSessionDestination(container, navController).Content(this, it) }
        // name falls back to "", so "spelling/abc" is enough to open it.
        composable(
            "spelling/{bookId}?name={name}",
            arguments = listOf(
                navArgument("bookId") { type = NavType.StringType },
                navArgument("name") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { SpellingDestination(container, navController)(this, it) }
        // Every argument here is optional, so a bare "photo_add" opens with origin "home", source
        // "camera", and an empty bookId and bookName.
        composable(
            "photo_add?origin={origin}&source={source}&bookId={bookId}&bookName={bookName}",
            arguments = listOf(
                navArgument("origin") { type = NavType.StringType; defaultValue = "home" },
                navArgument("source") { type = NavType.StringType; defaultValue = "camera" },
                navArgument("bookId") { type = NavType.StringType; defaultValue = "" },
                navArgument("bookName") { type = NavType.StringType; defaultValue = "" },
            ),
        ) {
            // The same pendingPhotoAction holder is given to spelling_adhoc,
            // dictation_player_adhoc and essay_adhoc, which take no route arguments.
            with(PhotoAddRoute(container, navController, showMessage, pendingPhotoAction)) { Content(it) }
        }
        composable("essay") { with(EssayRoute(container, navController)) { Content(it) } }
        composable(
            "dictation_session/{bookId}?name={name}",
            arguments = listOf(
                navArgument("bookId") { type = NavType.StringType },
                navArgument("name") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { DictationSessionRoute(container, navController)(this, it) }
        // sessionId is required, while title and bookId default to "". dictation_grade_capture
        // below uses the same argument shape.
        composable(
            "dictation_report/{sessionId}?title={title}&bookId={bookId}",
            arguments = listOf(
                navArgument("sessionId") { type = NavType.StringType },
                navArgument("title") { type = NavType.StringType; defaultValue = "" },
                navArgument("bookId") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { DictationGradeRoute(container, navController)(this, it) }
        // This route has no arguments, so anything it works on arrives through pendingPhotoAction.
        composable(
            "spelling_adhoc"
        ) { SpellingRouteContent(navController, container, pendingPhotoAction)(this, it) }

        composable(
            "dictation_player_adhoc"
        ) { DictatingRouteContent(navController, container, pendingPhotoAction)(this, it) }

        // Unlike its neighbours, this destination takes the back stack entry as an ordinary
        // argument.
        composable(
            "essay_adhoc"
        ) { EssayRouteContent(navController, container, pendingPhotoAction, it) }
        // manual_add takes a required bookId and an optional name that defaults to "".
        composable(
            "manual_add/{bookId}?name={name}",
            arguments = listOf(
                navArgument("bookId") { type = NavType.StringType },
                navArgument("name") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { ManualAddWordRouteContent(navController, container, it) }
        // Takes no arguments. It is handed pendingListSession, which all_words also receives.
        composable("list_session") {
            with(SessionNavContent(navController, container, pendingListSession)) { Content(it) }
        }
        // Reads pendingListEssay, the holder also passed to all_words.
        composable("list_essay") {
            with(EssayNavContent(navController, container, pendingListEssay)) { Content(it) }
        }

        // This pattern matches dictation_report's; only the path prefix and the route object
        // differ.
        composable(
            "dictation_grade_capture/{sessionId}?title={title}&bookId={bookId}",
            arguments = listOf(
                navArgument("sessionId") { type = NavType.StringType },
                navArgument("title") { type = NavType.StringType; defaultValue = "" },
                navArgument("bookId") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { with(DictationCaptureRoute(container, navController, showMessage)) { invoke(it) } }
    }
    // Emitted outside the NavHost, so it stays in the composition whichever destination is
    // showing.
    AccountGateHost(container, accountGate)
}
