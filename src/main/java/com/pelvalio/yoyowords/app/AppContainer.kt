/*
 * Builds the app's shared dependencies once, in property order, and exposes them as read-only
 * properties typed by interface. A SessionManager over an encrypted store feeds a single
 * ApiClient, and every remote repository except the essay one is built on that same client, so
 * they share one session. Each repository is a router given both a mock and a remote
 * implementation, and callers see only the repository interface. The essay remote instead gets its
 * own stream source. Its base URL comes from the yoyowords.api.base system property, or a built-in
 * default when that property is unset. Its token lambda asks the session manager for the current
 * token each time it is invoked, not once at construction.
 */
package com.pelvalio.yoyowords.app

import android.content.Context

import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.EssayStreamSource
import com.pelvalio.yoyowords.data.repositories.AIPhotoRepository
import com.pelvalio.yoyowords.data.repositories.AIPhotoRepositoryRouter
import com.pelvalio.yoyowords.data.repositories.AuthRepository
import com.pelvalio.yoyowords.data.repositories.AuthRepositoryRouter
import com.pelvalio.yoyowords.data.repositories.DictationRepository
import com.pelvalio.yoyowords.data.repositories.DictationRepositoryRouter
import com.pelvalio.yoyowords.data.repositories.EssayRepository
import com.pelvalio.yoyowords.data.repositories.EssayRepositoryRouter
import com.pelvalio.yoyowords.data.repositories.FeedbackRepository
import com.pelvalio.yoyowords.data.repositories.FeedbackRepositoryRouter
import com.pelvalio.yoyowords.data.repositories.LearningHomeRepository
import com.pelvalio.yoyowords.data.repositories.LearningHomeRepositoryRouter
import com.pelvalio.yoyowords.data.repositories.LearningSessionRepository
import com.pelvalio.yoyowords.data.repositories.LearningSessionRepositoryRouter
import com.pelvalio.yoyowords.data.repositories.LegalDocumentsRepository
import com.pelvalio.yoyowords.data.repositories.LegalDocumentsRepositoryRouter
import com.pelvalio.yoyowords.data.repositories.MembershipRepository
import com.pelvalio.yoyowords.data.repositories.MembershipRepositoryRouter
import com.pelvalio.yoyowords.data.repositories.MockAIPhotoRepository
import com.pelvalio.yoyowords.data.repositories.MockAuthRepository
import com.pelvalio.yoyowords.data.repositories.MockDictationRepository
import com.pelvalio.yoyowords.data.repositories.MockEssayRepository
import com.pelvalio.yoyowords.data.repositories.MockFeedbackRepository
import com.pelvalio.yoyowords.data.repositories.MockLearningHomeRepository
import com.pelvalio.yoyowords.data.repositories.MockLearningSessionRepository
import com.pelvalio.yoyowords.data.repositories.MockLegalDocumentsRepository
import com.pelvalio.yoyowords.data.repositories.MockMembershipRepository
import com.pelvalio.yoyowords.data.repositories.MockNotificationsRepository
import com.pelvalio.yoyowords.data.repositories.MockPresetLibraryRepository
import com.pelvalio.yoyowords.data.repositories.MockProfileRepository
import com.pelvalio.yoyowords.data.repositories.MockSmsAuthRepository
import com.pelvalio.yoyowords.data.repositories.MockSpellingSessionRepository
import com.pelvalio.yoyowords.data.repositories.MockUploadsRepository
import com.pelvalio.yoyowords.data.repositories.MockWordBookRepository
import com.pelvalio.yoyowords.data.repositories.MockWordRepository
import com.pelvalio.yoyowords.data.repositories.NotificationsRepository
import com.pelvalio.yoyowords.data.repositories.NotificationsRepositoryRouter
import com.pelvalio.yoyowords.data.repositories.PresetLibraryRepository
import com.pelvalio.yoyowords.data.repositories.PresetLibraryRepositoryRouter
import com.pelvalio.yoyowords.data.repositories.ProfileRepository
import com.pelvalio.yoyowords.data.repositories.ProfileRepositoryRouter
import com.pelvalio.yoyowords.data.repositories.RemoteAIPhotoRepository
import com.pelvalio.yoyowords.data.repositories.RemoteAuthRepository
import com.pelvalio.yoyowords.data.repositories.RemoteDictationRepository
import com.pelvalio.yoyowords.data.repositories.RemoteEssayRepository
import com.pelvalio.yoyowords.data.repositories.RemoteFeedbackImageUploader
import com.pelvalio.yoyowords.data.repositories.RemoteFeedbackRepository
import com.pelvalio.yoyowords.data.repositories.RemoteLearningHomeRepository
import com.pelvalio.yoyowords.data.repositories.RemoteLearningSessionRepository
import com.pelvalio.yoyowords.data.repositories.RemoteLegalDocumentsRepository
import com.pelvalio.yoyowords.data.repositories.RemoteMembershipRepository
import com.pelvalio.yoyowords.data.repositories.RemoteNotificationsRepository
import com.pelvalio.yoyowords.data.repositories.RemotePresetLibraryRepository
import com.pelvalio.yoyowords.data.repositories.RemoteProfileRepository
import com.pelvalio.yoyowords.data.repositories.RemoteSmsAuthRepository
import com.pelvalio.yoyowords.data.repositories.RemoteSpellingSessionRepository
import com.pelvalio.yoyowords.data.repositories.RemoteSpellingWordSource
import com.pelvalio.yoyowords.data.repositories.RemoteUploadsRepository
import com.pelvalio.yoyowords.data.repositories.RemoteWordBookRepository
import com.pelvalio.yoyowords.data.repositories.RemoteWordRepository
import com.pelvalio.yoyowords.data.repositories.SmsAuthRepository
import com.pelvalio.yoyowords.data.repositories.SmsAuthRepositoryRouter
import com.pelvalio.yoyowords.data.repositories.SpellingSessionRepository
import com.pelvalio.yoyowords.data.repositories.SpellingSessionRepositoryRouter
import com.pelvalio.yoyowords.data.repositories.SpellingWordSource
import com.pelvalio.yoyowords.data.repositories.UploadsRepository
import com.pelvalio.yoyowords.data.repositories.UploadsRepositoryRouter
import com.pelvalio.yoyowords.data.repositories.WordBookRepository
import com.pelvalio.yoyowords.data.repositories.WordBookRepositoryRouter
import com.pelvalio.yoyowords.data.repositories.WordRepository
import com.pelvalio.yoyowords.data.repositories.WordRepositoryRouter
import com.pelvalio.yoyowords.features.feedback.FeedbackImageUploader
import com.pelvalio.yoyowords.services.AndroidTtsSpeaker
import com.pelvalio.yoyowords.services.DeviceIdStore
import com.pelvalio.yoyowords.services.EncryptedSessionStore
import com.pelvalio.yoyowords.services.PrefsDeviceIdStore
import com.pelvalio.yoyowords.services.PrefsPrivacyConsentStore
import com.pelvalio.yoyowords.services.PrefsSettingsStore
import com.pelvalio.yoyowords.services.PrefsWelcomeStore
import com.pelvalio.yoyowords.services.PrivacyConsentStore
import com.pelvalio.yoyowords.services.SessionManager
import com.pelvalio.yoyowords.services.SettingsStore
import com.pelvalio.yoyowords.services.TtsSpeaker
import com.pelvalio.yoyowords.services.WelcomeStore

/**
 * Service locator. Wires the session manager, the API client, the app-local
 * persistence stores and the repositories (each a mock/remote router).
 */
class AppContainer(context: Context) {

    /**
     * Declared first because apiClient is built from it. Kotlin runs property initializers top to
     * bottom, so a property placed above something it reads would see that value uninitialized.
     */
    val sessionManager: SessionManager = SessionManager(
        store = EncryptedSessionStore(context),
    )

    /**
     * One client instance is passed to the remote repositories below, so they all reach the server
     * through the same session. It must stay above them in the file for the same
     * initialization-order reason.
     */
    val apiClient: ApiClient = ApiClient(session = sessionManager)

    /**
     * These stores, like the device id store and the speaker, are built straight from the given
     * context and are not wrapped in routers, so no mock variant is wired for them here.
     */
    val welcomeStore: WelcomeStore = PrefsWelcomeStore(context)
    val privacyConsentStore: PrivacyConsentStore = PrefsPrivacyConsentStore(context)
    val settingsStore: SettingsStore = PrefsSettingsStore(context)
    val deviceIdStore: DeviceIdStore = PrefsDeviceIdStore(context)
    val ttsSpeaker: TtsSpeaker = AndroidTtsSpeaker(context)

    /**
     * This is the pattern repeated below: a no-argument mock and a remote built on apiClient, both
     * handed to a router that implements the repository interface. Which of the two serves a call
     * is decided inside the router, not by this container.
     */
    val authRepository: AuthRepository = AuthRepositoryRouter(
        mock = MockAuthRepository(),
        remote = RemoteAuthRepository(apiClient),
    )

    /**
     * SMS login is routed separately from authRepository, with its own mock and remote pair over
     * the same client.
     */
    val smsAuthRepository: SmsAuthRepository = SmsAuthRepositoryRouter(
        mock = MockSmsAuthRepository(),
        remote = RemoteSmsAuthRepository(apiClient),
    )

    /**
     * From here down to learningSessionRepository, the routers depend only on apiClient and not on
     * each other, so their order among themselves does not matter.
     */
    val profileRepository: ProfileRepository = ProfileRepositoryRouter(
        mock = MockProfileRepository(),
        remote = RemoteProfileRepository(apiClient),
    )

    val notificationsRepository: NotificationsRepository = NotificationsRepositoryRouter(
        mock = MockNotificationsRepository(),
        remote = RemoteNotificationsRepository(apiClient),
    )

    val legalDocumentsRepository: LegalDocumentsRepository = LegalDocumentsRepositoryRouter(
        mock = MockLegalDocumentsRepository(),
        remote = RemoteLegalDocumentsRepository(apiClient),
    )

    val presetLibraryRepository: PresetLibraryRepository = PresetLibraryRepositoryRouter(
        mock = MockPresetLibraryRepository(),
        remote = RemotePresetLibraryRepository(apiClient),
    )

    val feedbackRepository: FeedbackRepository = FeedbackRepositoryRouter(
        mock = MockFeedbackRepository(),
        remote = RemoteFeedbackRepository(apiClient),
    )

    val wordBookRepository: WordBookRepository = WordBookRepositoryRouter(
        mock = MockWordBookRepository(),
        remote = RemoteWordBookRepository(apiClient),
    )

    val wordRepository: WordRepository = WordRepositoryRouter(
        mock = MockWordRepository(),
        remote = RemoteWordRepository(apiClient),
    )

    val learningHomeRepository: LearningHomeRepository = LearningHomeRepositoryRouter(
        mock = MockLearningHomeRepository(),
        remote = RemoteLearningHomeRepository(apiClient),
    )

    val learningSessionRepository: LearningSessionRepository = LearningSessionRepositoryRouter(
        mock = MockLearningSessionRepository(),
        remote = RemoteLearningSessionRepository(apiClient),
    )

    /**
     * Built from the remote source only, with no mock counterpart or router, so it needs apiClient
     * regardless of which implementation the spelling session router uses.
     */
    val spellingWordSource: SpellingWordSource = RemoteSpellingWordSource(apiClient)

    val spellingSessionRepository: SpellingSessionRepository = SpellingSessionRepositoryRouter(
        mock = MockSpellingSessionRepository(),
        remote = RemoteSpellingSessionRepository(apiClient),
    )

    /**
     * Must stay above feedbackImageUploader, which is built from this router; moving it below
     * would hand the uploader an uninitialized value.
     */
    val uploadsRepository: UploadsRepository = UploadsRepositoryRouter(
        mock = MockUploadsRepository(),
        remote = RemoteUploadsRepository(apiClient),
    )

    /** Uploads feedback images through [uploadsRepository]. */
    val feedbackImageUploader: FeedbackImageUploader =
        RemoteFeedbackImageUploader(uploadsRepository)

    /**
     * Membership is routed like the rest. Payment app registration is done separately in YoyoApp,
     * not through this container.
     */
    val membershipRepository: MembershipRepository = MembershipRepositoryRouter(
        mock = MockMembershipRepository(),
        remote = RemoteMembershipRepository(apiClient),
    )

    val dictationRepository: DictationRepository = DictationRepositoryRouter(
        mock = MockDictationRepository(),
        remote = RemoteDictationRepository(apiClient),
    )

    /**
     * This is the last repository built on apiClient. The essay repository after it is the only
     * one whose remote side does not take the shared client.
     */
    val aiPhotoRepository: AIPhotoRepository = AIPhotoRepositoryRouter(
        mock = MockAIPhotoRepository(),
        remote = RemoteAIPhotoRepository(apiClient),
    )

    /** The remote side streams from the essay endpoint with the current session token. */
    val essayRepository: EssayRepository = EssayRepositoryRouter(
        mock = MockEssayRepository(),
        remote = RemoteEssayRepository(
            EssayStreamSource(
                baseUrl = System.getProperty("yoyowords.api.base", "https://api.studyhub.example/api/v1"),
                tokenProvider = { sessionManager.currentToken() },
            ),
        ),
    )
}
