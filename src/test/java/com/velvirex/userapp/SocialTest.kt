package com.velvirex.userapp

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.SOCIAL
import com.velvirex.stub.StandInServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Social jobs from Home's Circle tile: the feed, reacting and commenting, following, followers, friend requests and discovering people. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SocialTest {
    companion object {
        lateinit var server: StandInServer
        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule()

    /** Signs in and opens the social feed from Home's service grid. */
    private fun openFeed(phone: String, pin: String, firstName: String) {
        compose.signIn(phone, pin, firstName)
        compose.waitForText("See more ›")
        compose.onNodeWithText("See more ›").performClick()
        compose.waitForText("Circle")
        compose.onNodeWithText("Circle").performClick()
    }

    /** Waits while the main looper's clock moves on, as it does on a device (the feed holds its loader for 320 ms). */
    private fun waitFor(check: () -> Boolean) = compose.waitUntil(15_000) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        compose.onAllNodesWithText("x").fetchSemanticsNodes(); check()
    }

    private fun see(text: String) {
        runCatching { waitFor { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() } }
        compose.waitForText(text, 1)
    }

    @Test
    fun browseTheFeedWithAdsAndRefresh() {
        server.addUser("01711000001", null, "Rafi Ahmed", "11111")
        val author = server.addUser("01711000002", null, "Tania Sultana", "22222")
        SOCIAL.addPost(author, "Sunset at Cox's Bazar")
        launchApp(server).use {
            openFeed("01711000001", "11111", "Rafi")
            see("Sunset at Cox's Bazar")
            compose.waitForText("Tania Sultana")
            val feed = hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
            // the sponsored ad comes from its own request, after the posts
            compose.waitUntil(15_000) { runCatching { compose.onNode(feed).performScrollToNode(hasText("Shop now")) }.isSuccess }
            compose.waitForText("Fresh groceries in 30 minutes")
            // a new post on the server shows after a pull to refresh
            SOCIAL.addPost(author, "Morning tea by the lake")
            compose.onNode(feed).performScrollToIndex(0)
            compose.onNode(feed).performTouchInput { swipeDown() }
            see("Morning tea by the lake")
        }
    }

    @Test
    fun reactToAndCommentOnAPost() {
        val me = server.addUser("01711000003", null, "Mitu Rahman", "33333")
        val author = server.addUser("01711000004", null, "Jamil Hasan", "44444")
        val post = SOCIAL.addPost(author, "New bike day")
        launchApp(server).use {
            openFeed("01711000003", "33333", "Mitu")
            see("New bike day")
            compose.onNodeWithText("React").performClick()
            compose.waitForText("\u2764\uFE0F")
            compose.onAllNodesWithText("\u2764\uFE0F").onFirst().performClick()
            waitFor { SOCIAL.reactions[post["id"] as String]?.get(me) == "love" }
            compose.waitForText("\u2764\uFE0F Love")

            compose.onNodeWithText("Comment").performClick()
            compose.waitForText("No comments yet")
            compose.onNodeWithText("Write a comment…").performTextInput("Looks great!")
            compose.onNodeWithContentDescription("Send comment").performClick()
            waitFor { SOCIAL.comments.any { it["postId"] == post["id"] && it["userId"] == me && it["text"] == "Looks great!" } }
            compose.waitForText("Looks great!")
            androidx.test.espresso.Espresso.pressBack()
            // The sheet's window is gone before the activity closes.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Write a comment…").fetchSemanticsNodes().isEmpty() }
            compose.waitForText("1 comments · 0 shares")
        }
    }

    @Test
    fun followAUserFromTheirProfile() {
        val me = server.addUser("01711000005", null, "Sadia Noor", "55555")
        val author = server.addUser("01711000006", null, "Imran Kabir", "66666")
        SOCIAL.addPost(author, "Match day at the stadium")
        launchApp(server).use {
            openFeed("01711000005", "55555", "Sadia")
            see("Match day at the stadium")
            compose.onAllNodesWithText("Imran Kabir").onFirst().performClick()
            compose.waitForText("Followers")
            compose.waitForText("Follow")
            compose.onNodeWithText("Follow").performClick()
            waitFor { "$me:$author" in SOCIAL.follows }
            waitFor { compose.onAllNodesWithText("Follow").fetchSemanticsNodes().isEmpty() }
            assertTrue(compose.onAllNodesWithText("Match day at the stadium").fetchSemanticsNodes().isNotEmpty())
            assertEquals(1, SOCIAL.follows.count { it.endsWith(":$author") })
        }
    }

    @Test
    fun followBackAFollowerFromMyFollowersList() {
        val me = server.addUser("01711000007", null, "Nadia Islam", "77777")
        val fan = server.addUser("01711000008", null, "Rashed Khan", "88888")
        SOCIAL.follows.add("$fan:$me")
        SOCIAL.addPost(me, "Weekend in Sylhet")
        launchApp(server).use {
            openFeed("01711000007", "77777", "Nadia")
            see("Weekend in Sylhet")
            compose.onAllNodesWithText("Nadia Islam").onFirst().performClick()
            compose.waitForText("Followers")
            compose.onNodeWithText("Followers").performClick()
            compose.waitForText("Rashed Khan")
            compose.onNodeWithText("Follow").performClick()
            waitFor { "$me:$fan" in SOCIAL.follows }
            // Opened again, the list is loaded anew: Rashed is followed back.
            compose.onNodeWithContentDescription("Back").performClick()
            waitFor { compose.onAllNodesWithText("Followers").fetchSemanticsNodes().size == 1 }
            compose.onNodeWithText("Followers").performClick()
            compose.waitForText("Rashed Khan")
            waitFor { compose.onAllNodesWithText("Follow").fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    fun acceptAFriendRequestFromTheFeed() {
        val me = server.addUser("01711000009", null, "Farhana Akter", "99999")
        val sender = server.addUser("01711000010", null, "Tanvir Hasan", "10101")
        server.state.notify(me, "friend_request", "Friend request", "Tanvir Hasan sent you a friend request", sender)
        launchApp(server).use {
            openFeed("01711000009", "99999", "Farhana")
            waitFor { compose.onAllNodes(hasContentDescription("Friend requests") and hasText("1")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("Friend requests").performClick()
            compose.waitForText("Tanvir Hasan")
            compose.onNodeWithText("Accept").performClick()
            waitFor { server.state.notifications.any { it["user_id"] == me && it["related_id"] == sender && it["status"] == "accepted" } }
            compose.waitForText("Friends (1)")
            compose.onNodeWithText("Friends (1)").performClick()
            compose.waitForText("Tanvir Hasan")
            val seen = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("social_ui_prefs", Context.MODE_PRIVATE)
            assertEquals("$sender", seen.getString("social_requests_seen_ids", null))
        }
    }

    @Test
    fun addAFriendFoundInMyPhoneContacts() {
        val me = server.addUser("01711000011", null, "Sumon Roy", "12121")
        val friend = server.addUser("01711000012", null, "Monir Hossein", "13131")
        server.addUser("01711000013", null, "Lamia Akter", "14141")
        launchApp(server) { context ->
            shadowOf(context as Application).grantPermissions(Manifest.permission.READ_CONTACTS)
            ShadowContentResolver.registerProviderInternal("com.android.contacts", phoneBook("Monir" to "+8801711000012"))
        }.use {
            openFeed("01711000011", "12121", "Sumon")
            see("People you may know")
            compose.onNodeWithText("See all").performClick()
            compose.waitForText("Discover people")
            compose.onNodeWithText("Connect").performClick()
            see("Monir Hossein")
            compose.onAllNodesWithText("Add Friend").onFirst().performClick()
            waitFor { server.state.notifications.any { it["user_id"] == friend && it["related_id"] == me && it["notification_type"] == "friend_request" } }
            see("Pending")
        }
    }

    /** The phone's address book: each contact with one number. */
    private fun phoneBook(vararg people: Pair<String, String>) = object : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply {
                people.forEachIndexed { i, (name, number) ->
                    addRow(projection!!.map { when (it) { Phone.CONTACT_ID -> i + 1L; Phone.DISPLAY_NAME -> name; Phone.NUMBER -> number; else -> null } })
                }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
