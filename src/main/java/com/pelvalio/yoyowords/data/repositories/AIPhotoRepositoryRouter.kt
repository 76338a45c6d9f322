/*
 * Delegates photo recognition to either a mock or a remote repository, chosen by the useMock
 * lambda.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.AIPhotoEvent
import com.pelvalio.yoyowords.data.models.RecognizePhotoPurpose
import kotlinx.coroutines.flow.Flow

/** Routes `recognizeStream` between mock and remote photo recognition. */
class AIPhotoRepositoryRouter(
    private val mock: AIPhotoRepository,
    private val remote: AIPhotoRepository,
    private val useMock: () -> Boolean = { false },
) : AIPhotoRepository {
    override fun recognizeStream(imageId: String, purpose: RecognizePhotoPurpose): Flow<AIPhotoEvent> {
        // useMock is read once, when the flow is built rather than when it is collected, so a
        // later toggle does not switch an existing flow. With the default lambda (false), every
        // call goes to the remote repository.
        return if (useMock()) {
            mock.recognizeStream(imageId, purpose)
        } else {
            remote.recognizeStream(imageId, purpose)
        }
    }
}
