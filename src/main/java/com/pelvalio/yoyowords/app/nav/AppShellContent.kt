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
 * Hosts the app's navigation graph. The pending* states are shared by the routes that receive the
 * same instance, so data can reach a destination without going through its route string.
 */
@Composable internal fun AppShellContent(padding: PaddingValues, navController: NavHostController, container: AppContainer, accountGate: AccountGateState, showMessage: (String) -> Unit, openLegalDoc: (String) -> Unit, essayGateReason: String, pendingEditProfile: MutableState<UserProfile?>, membershipGateReason: String, pendingListSession: MutableState<PendingListSession?>, pendingListEssay: MutableState<List<String>?>, pendingPhotoAction: MutableState<PendingPhotoAction?>) {
    // Opens on "home", so "home" must stay registered below.
    NavHost(navController, startDestination = "home", modifier = Modifier.padding(padding)) {
        // Each *Destination(...) call returns a composable that takes the back stack entry as
        // "it". Home shares pendingEditProfile with "edit_profile" and accountGate with
        // "membership" and "all_words".
        composable("home") { HomeDestination(container, navController, accountGate, showMessage, essayGateReason, pendingEditProfile)(it) }
        composable("feedback") { FeedbackDestination(container, navController)(it) }
        composable("notifications") { NotificationsDestination(container, navController)(it) }
        composable("settings") { SettingsDestination(container, navController)(it) }
        composable("membership") { MembershipDestination(container, navController, openLegalDoc, showMessage, accountGate, membershipGateReason)(it) }
        composable("edit_profile") { EditProfileDestination(navController, container, showMessage, pendingEditProfile)(it) }
        // "bookId" is a required path segment, so "wordbook_detail" without an id matches no
        // route.
        composable("wordbook_detail/{bookId}", arguments = listOf(navArgument("bookId") { type = NavType.StringType })) { WordbookDetailDestination(container, navController)(it) }
        // Only bookId is required. With no query, name is "" and total is 0.
        composable("all_words/{bookId}?name={name}&total={total}", arguments = listOf(
            navArgument("bookId") { type = NavType.StringType },
            navArgument("name") { type = NavType.StringType; defaultValue = "" },
            navArgument("total") { type = NavType.IntType; defaultValue = 0},
        )) { AllWordsDestination(container, navController, accountGate, pendingListSession, essayGateReason,pendingListEssay)(it) }
        composable("word_detail/{bookId}?name={name}", arguments = listOf(
            navArgument("bookId") { type = NavType.StringType },
            navArgument("name") { type = NavType.StringType; defaultValue = "" },
        )) { WordDetailDestination(container, navController)(it) }
        composable("new_wordbook") { NewWordbookDestination(container, navController, showMessage)(it) }
        composable("edit_wordbook/{bookId}", arguments = listOf(navArgument("bookId") { type = NavType.StringType })) { EditWordbookDestination(container, navController, showMessage)(it) }
        composable("preset_library") {
            PresetLibraryDestination(container, navController)(it)
        }
        // Learning session; "due" defaults to no limit.
        composable(
            "learning_session/{bookId}?phase={phase}&due={due}",
            arguments = listOf(
                navArgument("bookId") { type = NavType.StringType },
                navArgument("phase") { type = NavType.StringType; defaultValue = SessionPhase.Learning.raw},
                navArgument("due") { type = NavType.IntType; defaultValue = Int.MAX_VALUE },
            ),
        ) { LearningSessionDestination(container, navController)(it) }
        composable(
            "spelling/{bookId}?name={name}",
            arguments = listOf(
                navArgument("bookId") { type = NavType.StringType },
                navArgument("name") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { SpellingDestination(container, navController)(it) }
        // Every argument here is an optional query parameter, so a bare "photo_add" opens with
        // origin "home", source "camera" and empty bookId and bookName.
        composable(
            "photo_add?origin={origin}&source={source}&bookId={bookId}&bookName={bookName}",
            arguments = listOf(
                navArgument("origin") { type = NavType.StringType; defaultValue = "home" },
                navArgument("source") { type = NavType.StringType; defaultValue = "camera" },
                navArgument("bookId") { type = NavType.StringType; defaultValue = "" },
                navArgument("bookName") { type = NavType.StringType; defaultValue = "" },
            ),
        ) {
            // pendingPhotoAction is the same state instance passed to the three *_adhoc routes
            // below.
            PhotoAddDestination(container, navController, showMessage, pendingPhotoAction)(it)
        }
        composable("essay") { EssayDestination(container, navController)(it) }
        composable(
            "dictation_session/{bookId}?name={name}",
            arguments = listOf(
                navArgument("bookId") { type = NavType.StringType },
                navArgument("name") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { DictationSessionDestination(container, navController)(it) }
        composable(
            "dictation_report/{sessionId}?title={title}&bookId={bookId}",
            arguments = listOf(
                navArgument("sessionId") { type = NavType.StringType },
                navArgument("title") { type = NavType.StringType; defaultValue = "" },
                navArgument("bookId") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { DictationReportDestination(container, navController)(it) }
        // The *_adhoc routes take no arguments, so their input comes only from pendingPhotoAction.
        composable(
            "spelling_adhoc"
        ) { SpellingAdhocDestination(navController, container, pendingPhotoAction)(it) }

        composable(
            "dictation_player_adhoc"
        ) { DictationPlayerAdhocDestination(navController, container, pendingPhotoAction)(it) }

        composable(
            "essay_adhoc"
        ) { EssayAdhocDestination(navController, container, pendingPhotoAction)(it) }
        composable(
            "manual_add/{bookId}?name={name}",
            arguments = listOf(
                navArgument("bookId") { type = NavType.StringType },
                navArgument("name") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { ManualAddDestination(container, navController)(it) }
        // "list_session" takes no arguments and reads pendingListSession, which it shares with
        // "all_words".
        composable("list_session") {
            ListSessionDestination(navController, container, pendingListSession)(it)
        }
        // "list_essay" likewise shares pendingListEssay with "all_words".
        composable("list_essay") {
            ListEssayDestination(navController, container, pendingListEssay)(it)
        }

        // Same argument shape as "dictation_report". The sessionId path segment is required, while
        // title and bookId default to "".
        composable(
            "dictation_grade_capture/{sessionId}?title={title}&bookId={bookId}",
            arguments = listOf(
                navArgument("sessionId") { type = NavType.StringType },
                navArgument("title") { type = NavType.StringType; defaultValue = "" },
                navArgument("bookId") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { DictationGradeCaptureDestination(container, navController, showMessage)(it) }
    }
    // This sits outside NavHost, so it stays composed whichever route is current. It uses the
    // accountGate state passed to home, membership and all_words.
    AccountGateHost(container, accountGate)
}
