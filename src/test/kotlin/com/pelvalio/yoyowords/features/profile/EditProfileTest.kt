/*
 * Edits the nickname and avatar from the profile tab, then checks the result on screen, through
 * the profile repository and at the avatar's public URL.
 */
package com.pelvalio.yoyowords.features.profile

import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.printedPicture
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.net.URL

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditProfileTest : AppTest() {

    @Test
    fun newNicknameAndAvatarShowOnTheProfileTab() {
        launchSignedIn()
        click("我的")
        click("编辑资料")
        waitFor("更换头像")
        val nickname = compose.onNode(hasSetTextAction())
        // Three spaces count as a blank nickname, so 保存 must have no click action.
        nickname.performTextReplacement("   ")
        compose.onNodeWithText("保存").assertHasNoClickAction()

        nickname.performTextReplacement("小明")
        click("更换头像")
        pickFromLibrary(printedPicture("A"))
        // Seeing 更换头像 again means the picker has returned to the edit screen before saving.
        waitFor("更换头像")
        click("保存")

        // Saved: the edit screen pops and the profile tab loads the new profile.
        compose.waitUntil(30_000) { compose.onAllNodesWithText("更换头像").fetchSemanticsNodes().isEmpty() }
        waitFor("小明")
        compose.onNodeWithContentDescription("头像").assertExists()
        val profile = runBlocking { container.profileRepository.fetchProfile() }
        assertEquals("小明", profile.nickname)
        // The avatar was signed, PUT and confirmed: the server serves it at its public URL.
        assertTrue(URL(profile.avatarUrl).readBytes().isNotEmpty())
    }
}
