/*
 * Decides which top-level screen to compose and builds route strings for the signed-in graph. Each
 * gate reads a persisted flag once into remembered state and returns early while the flag is
 * unset. Its completion callback writes the store and flips the state, and the recomposition moves
 * on to the next stage. AppShell owns the snackbar, a legal-document opener and several
 * pending-value holders, and passes them down to AppShellContent. The route helpers percent-encode
 * ids and names so they survive being placed in path and query positions.
 */
package com.pelvalio.yoyowords.app.nav

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.compose.rememberNavController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.app.LocalTtsSpeaker
import com.pelvalio.yoyowords.data.models.RecognizedWord
import com.pelvalio.yoyowords.data.models.UserProfile
import com.pelvalio.yoyowords.data.models.WordDetail
import com.pelvalio.yoyowords.features.auth.LoginScreen
import com.pelvalio.yoyowords.features.auth.LoginViewModel
import com.pelvalio.yoyowords.features.auth.PhoneLoginScreen
import com.pelvalio.yoyowords.features.auth.PhoneLoginViewModel
import com.pelvalio.yoyowords.features.auth.PrivacyConsentGate
import com.pelvalio.yoyowords.features.common.rememberAccountGate
import com.pelvalio.yoyowords.features.welcome.WelcomeScreen
import kotlinx.coroutines.launch

// Flow: privacy consent gate, then auth (phone / login), then the one-shot welcome screen,
// then the signed-in AppShell.

// Destination routes (kept as constants so the NavHost and navigate calls can't drift).
private const val ROUTE_ALL_WORDS = "all_words"
/**
 * Each value is the first path segment of a route; the builder functions at the end append encoded
 * ids and query arguments to some of them.
 */
private const val ROUTE_DICTATION_GRADE_CAPTURE = "dictation_grade_capture"
private const val ROUTE_DICTATION_PLAYER_ADHOC = "dictation_player_adhoc"
private const val ROUTE_DICTATION_REPORT = "dictation_report"
private const val ROUTE_DICTATION_SESSION = "dictation_session"
private const val ROUTE_EDIT_PROFILE = "edit_profile"
private const val ROUTE_EDIT_WORDBOOK = "edit_wordbook"
private const val ROUTE_ESSAY = "essay"
private const val ROUTE_ESSAY_ADHOC = "essay_adhoc"
private const val ROUTE_FEEDBACK = "feedback"
private const val ROUTE_HOME = "home"
private const val ROUTE_LIST_ESSAY = "list_essay"
private const val ROUTE_LIST_SESSION = "list_session"
private const val ROUTE_MANUAL_ADD = "manual_add"
private const val ROUTE_MEMBERSHIP = "membership"
private const val ROUTE_NEW_WORDBOOK = "new_wordbook"
private const val ROUTE_NOTIFICATIONS = "notifications"
private const val ROUTE_PHOTO_ADD = "photo_add"
private const val ROUTE_PRESET_LIBRARY = "preset_library"
private const val ROUTE_SESSION = "learning_session"
private const val ROUTE_SETTINGS = "settings"
private const val ROUTE_SPELLING = "spelling"
private const val ROUTE_SPELLING_ADHOC = "spelling_adhoc"
private const val ROUTE_WORDBOOK_DETAIL = "wordbook_detail"
private const val ROUTE_WORD_DETAIL = "word_detail"

@Composable
fun RootNavHost(container: AppContainer) {
    // The store is read only on first composition, and after that the remembered state decides. So
    // the callback must both persist the agreement and flip the state, or the gate would stay on
    // screen until the next launch.
    val hasAgreed = remember { mutableStateOf(container.privacyConsentStore.hasAgreed()) }
    if (!hasAgreed.value) {
        PrivacyConsentGate(container) {
            container.privacyConsentStore.markAgreed()
            hasAgreed.value = true
        }
        // Returning here means the session is not collected and auth is not shown until consent is
        // given.
        return
    }
    // This is collected as state, so when it turns false the next recomposition drops back into
    // AuthFlow and AppShell leaves composition, discarding everything it remembered.
    val isAuthenticated by
        container.sessionManager.isAuthenticated.collectAsStateWithLifecycle()

    if (!isAuthenticated) {
        AuthFlow(container)
        return
    }

    // "初始页面" one-shot: show the welcome choice until it has been seen; persists the result.
    val seenWelcome = rememberSeenWelcome(container)
    // Same pattern as consent: markSeen persists the choice, and flipping the state recomposes
    // straight into AppShell.
    if (!seenWelcome.value) {
        WelcomeScreen({
            container.welcomeStore.markSeen()
            seenWelcome.value = true
        })
        return
    }

    AppShell(container)
}

// Choose between the email/password login and the phone (SMS) login, then run auth.
@Composable
private fun AuthFlow(container: AppContainer) {
    // A plain remember, so the phone/email choice starts as email again whenever this composable
    // re-enters composition.
    val usePhone = remember { mutableStateOf(false) }
    if (usePhone.value) {
        // Held by remember rather than viewModel(), so this instance lives only while the phone
        // branch is composed. Going back to email and returning builds a fresh one.
        val phoneViewModel = remember {
            PhoneLoginViewModel(
                container.smsAuthRepository,
                container.sessionManager,
                container.deviceIdStore,
            )
        }
        // onBack only flips the toggle; the email LoginViewModel is still held by the
        // ViewModelStoreOwner and is reused.
        PhoneLoginScreen(
            vm = phoneViewModel,
            onBack = { usePhone.value = false },
        )
    } else {

        // Scoped to the ViewModelStoreOwner, so the initializer runs only when no LoginViewModel
        // exists yet, and typed state survives the detour through phone login.
        val loginViewModel: LoginViewModel =
            viewModel(
                factory =
                    viewModelFactory {
                        initializer {
                            LoginViewModel(
                                container.authRepository,
                                container.sessionManager,
                                container.legalDocumentsRepository,
                                container.deviceIdStore,
                            )
                        }
                    },
            )
        // Switching to phone login only sets the flag; the next recomposition takes the other
        // branch.
        LoginScreen(vm = loginViewModel, onPhoneLogin = { usePhone.value = true })
    }
}

// The signed-in shell: a Scaffold with a snackbar host around the app's navigation content.
@Composable
private fun AppShell(container: AppContainer) {
    val navController = rememberNavController()
    val snackbarHostState = remember { SnackbarHostState() }
    val shellScope = rememberCoroutineScope()
    val context = LocalContext.current
    // These holders are owned by the shell and handed down as MutableState so a screen can leave
    // data for another destination across navigation; null means nothing is pending.
    val pendingPhotoAction = remember { mutableStateOf<PendingPhotoAction?>(null) }
    val pendingListSession = remember { mutableStateOf<PendingListSession?>(null) }
    val pendingListEssay = remember { mutableStateOf<List<String>?>(null) }
    val pendingEditProfile = remember { mutableStateOf<UserProfile?>(null) }
    val accountGate = rememberAccountGate(container)

    // Each call launches its own coroutine because showSnackbar suspends until the snackbar is
    // dismissed, and callers should not wait on that.
    val showMessage: (String) -> Unit = remember(shellScope) {
        { message -> shellScope.launch { snackbarHostState.showSnackbar(message) } }
    }

    // Returns immediately; the fetch runs in the shell's scope, so it is cancelled if the shell
    // leaves composition.
    val openLegalDoc: (String) -> Unit = remember(shellScope, container, context, showMessage) {
        { documentType ->
            shellScope.launch {
                // Any exception thrown by fetch ends up in onFailure and is shown as a snackbar
                // instead of propagating.
                runCatching { container.legalDocumentsRepository.fetch(documentType) }
                    .onSuccess { doc ->
                        // Open the externally-hosted document in a browser.
                        val url = doc.url.ifBlank { "https://docs.example/legal/$documentType" }
                        try {
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even if the
                            // composition's context is not an Activity. A missing browser is
                            // caught and reported as a snackbar.
                            context.startActivity(
                                Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                            )
                        } catch (_: ActivityNotFoundException) {
                            showMessage("未找到可用浏览器")
                        }
                    }
                    .onFailure { showMessage("协议内容加载失败，请稍后重试") }
            }
        }
    }

    // Every composable under the shell can read the TTS speaker from LocalTtsSpeaker without it
    // being passed down explicitly.
    CompositionLocalProvider(LocalTtsSpeaker provides container.ttsSpeaker) {
        // innerPadding is forwarded so the content can stay clear of the area that the Scaffold
        // reserves.
        Scaffold(
            snackbarHost = {
                SnackbarHost(hostState = snackbarHostState)
            },
        ) { innerPadding ->
            AppShellContent(
                padding = innerPadding,
                navController = navController,
                container = container,
                accountGate = accountGate,
                showMessage = showMessage,
                openLegalDoc = openLegalDoc,
                essayGateReason = "登录后即可使用 AI 短文生成",
                pendingEditProfile = pendingEditProfile,
                membershipGateReason = "登录后即可开通会员",
                pendingListSession = pendingListSession,
                pendingListEssay = pendingListEssay,
                pendingPhotoAction = pendingPhotoAction,
            )
        }
    }
}

/**
 * The phonetic goes into the UK slot. A non-empty definition such as "apple fruit" becomes a
 * single Definition with a blank part of speech, and an empty definition gives an empty list.
 */
internal fun RecognizedWord.toWordDetail(): WordDetail =
    WordDetail(
        id = id,
        headword = headword,
        phoneticUk = phonetic,
        definitions =
            if (definition.isNotEmpty()) {
                listOf(WordDetail.Definition(partOfSpeech = "", meaning = definition))
            } else emptyList(),
    )

// Wrapper route strings carry the book or session id — encode it so an id containing '/', '?'
// or '&' round-trips through the nav graph intact.
internal fun sessionRoute(bookId: String, phase: String, dueToday: Int): String =
    "$ROUTE_SESSION/${Uri.encode(bookId)}?phase=${Uri.encode(phase)}&due=$dueToday"

/**
 * For example, bookId "a/b" and name "My Book" give "spelling/a%2Fb?name=My%20Book", so the slash
 * is not read as a path separator.
 */
internal fun spellingRoute(bookId: String, bookName: String): String =
    "$ROUTE_SPELLING/${Uri.encode(bookId)}?name=${Uri.encode(bookName)}"

// The report is keyed by the session id; a missing book id becomes an empty argument.
internal fun dictationReportRoute(sessionId: String, bookName: String, bookId: String?): String =
    "$ROUTE_DICTATION_REPORT/${Uri.encode(sessionId)}?title=${Uri.encode(bookName)}&bookId=${Uri.encode(bookId.orEmpty())}"

/**
 * Same shape as spellingRoute, keyed by book id, with the display name as a query argument.
 */
internal fun dictationSessionRoute(bookId: String, bookName: String): String =
    "$ROUTE_DICTATION_SESSION/${Uri.encode(bookId)}?name=${Uri.encode(bookName)}"

// Grade-capture routes are keyed by the session id, encoded like the report route.
internal fun dictationGradeCaptureRoute(sessionId: String, bookName: String, bookId: String?): String =
    "$ROUTE_DICTATION_GRADE_CAPTURE/${Uri.encode(sessionId)}?title=${Uri.encode(bookName)}&bookId=${Uri.encode(bookId.orEmpty())}"

/**
 * The store is read once when this enters composition; later changes happen only through the
 * returned state.
 */
@Composable
private fun rememberSeenWelcome(container: AppContainer): MutableState<Boolean> = remember {
    mutableStateOf(container.welcomeStore.hasSeenWelcome())
}
