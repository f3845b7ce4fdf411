package com.velvirex.userapp

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.click
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.CHAT
import com.velvirex.stub.SOCIAL
import com.velvirex.stub.StandInServer
import com.velvirex.stub.asInt
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Social jobs from Home's Circle tile: the feed, reacting and commenting, following, followers, friend requests and discovering people. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SocialTest {
    /**
     * One server for the whole class; users, posts and follows added by one test are still there
     * in the next.
     */
    companion object {
        lateinit var server: StandInServer
        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    /**
     * Built without arguments, unlike the sign-up tests' rule, which passes an empty coroutine
     * context.
     */
    @get:Rule val compose = appComposeRule()

    /** The story row's sponsored tile, not the feed's ad card. */
    private val sponsoredStory = hasText("Velvirex Mart") and hasText("Sponsored") and hasClickAction()

    /**
     * Signs in and opens the social feed from Home's service grid, once its story ads are in: they come after the
     * posts, and until then the story row and the posts below it still move.
     */
    private fun openFeed(phone: String, pin: String, firstName: String) {
        // signIn takes the first name, which the helper may use to wait for Home's greeting.
        compose.signIn(phone, pin, firstName)
        compose.waitForText("See more ›")
        compose.onNodeWithText("See more ›").performClick()
        compose.waitForText("Circle")
        compose.onNodeWithText("Circle").performClick()
        // Without this wait, taps by position or on "first" nodes could hit items that are still
        // moving when the ad tiles arrive.
        waitFor { compose.onAllNodes(sponsoredStory).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Waits while the main looper's clock moves on, as it does on a device (the feed holds its loader for 320 ms). */
    private fun waitFor(check: () -> Boolean) = compose.waitUntil(15_000) {
        // Each poll moves the main looper's clock 100 ms, so code waiting on delays, such as the
        // feed's 320 ms loader hold, runs within about four polls.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // The fetched nodes are discarded: the fetch only makes the semantics tree be read after
        // the clock step and before check runs.
        compose.onAllNodesWithText("x").fetchSemanticsNodes(); check()
    }

    /**
     * Waits for text to appear while moving the clock, then asks compose.waitForText once more
     * with 1 as its second argument.
     */
    private fun see(text: String) {
        // A timeout here is swallowed, so the waitForText call below decides whether the test
        // fails.
        runCatching { waitFor { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() } }
        compose.waitForText(text, 1)
    }

    @Test
    fun browseTheFeedWithAdsAndRefresh() {
        // This user only signs in; the post belongs to a second user so that the author's name
        // shows on the card.
        server.addUser("01711000001", null, "Rafi Ahmed", "11111")
        val author = server.addUser("01711000002", null, "Tania Sultana", "22222")
        SOCIAL.addPost(author, "Sunset at Cox's Bazar")
        launchApp(server).use {
            openFeed("01711000001", "11111", "Rafi")
            see("Sunset at Cox's Bazar")
            compose.waitForText("Tania Sultana")
            // Matches the feed's list: a node that can scroll to a child and has a vertical scroll
            // range.
            val feed = hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
            // the sponsored ad comes from its own request, after the posts; the list is brought to each item in turn
            // (scrolling to a node by viewports did not always end while the feed was still changing)
            compose.waitUntil(15_000) {
                (0 until 30).any { i ->
                    runCatching { compose.onNode(feed).performScrollToIndex(i) }.isSuccess &&
                        compose.onAllNodesWithText("Shop now").fetchSemanticsNodes().isNotEmpty()
                }
            }
            // The ad's second line confirms that the card found is the sponsored one and not some
            // other button with the same label.
            compose.waitForText("Fresh groceries in 30 minutes")
            // a new post on the server shows after a pull to refresh
            SOCIAL.addPost(author, "Morning tea by the lake")
            // The list goes back to the top first, since a swipe down elsewhere in the list would
            // only scroll it.
            compose.onNode(feed).performScrollToIndex(0)
            compose.onNode(feed).performTouchInput { swipeDown() }
            see("Morning tea by the lake")
        }
    }

    /**
     * Checks the frame's height by the gap between the caption and the counts line below it, not
     * by measuring the image.
     */
    @Test
    fun aPostWithSeveralPhotosTakesTheFirstPhotosShape() {
        server.addUser("01711000018", null, "Lima Akter", "18181")
        val author = server.addUser("01711000019", null, "Sabbir Hossain", "19191")
        // Each photo is a 400 by 200 bitmap encoded as PNG and stored on the server under the
        // social folder; the returned value is the URL the post refers to.
        fun widePhoto(name: String) = server.putUpload("social/$name.png", java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(400, 200, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray())
        SOCIAL.addPost(author, "Panorama of the Sundarbans", listOf(widePhoto("sundarbans-1"), widePhoto("sundarbans-2")))
        launchApp(server).use {
            openFeed("01711000018", "18181", "Lima")
            see("Panorama of the Sundarbans")
            // Two 2:1 photos: once the first one is measured the frame is 1.91:1 at most, no longer square
            val width = compose.onAllNodes(isRoot()).fetchSemanticsNodes().maxOf { it.boundsInRoot.width }
            waitFor {
                val textBottom = compose.onNodeWithText("Panorama of the Sundarbans").fetchSemanticsNode().boundsInRoot.bottom
                // Only counts lines below the caption are kept, and the nearest one is taken,
                // which assumes this post's counts are the first ones under its caption.
                val countsTop = compose.onAllNodes(hasText("comments · ", substring = true)).fetchSemanticsNodes()
                    .map { it.boundsInRoot.top }.filter { it > textBottom }.minOrNull()
                // Worked example: with a 320-wide root a square frame gives a gap of at least 320,
                // a 1.91:1 frame about 168, and the check passes below 240.
                countsTop != null && countsTop - textBottom < width * 0.75f
            }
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
            // Reactions are kept per post id, then per user id, with the reaction's name as the
            // value.
            waitFor { SOCIAL.reactions[post["id"] as String]?.get(me) == "love" }
            compose.waitForText("\u2764\uFE0F Love")

            compose.onNodeWithText("Comment").performClick()
            compose.waitForText("No comments yet")
            compose.onNodeWithText("Write a comment…").performTextInput("Looks great!")
            compose.onNodeWithContentDescription("Send comment").performClick()
            // The comment must be stored with this post's id, this user's id and the exact text
            // before the screen is checked.
            waitFor { SOCIAL.comments.any { it["postId"] == post["id"] && it["userId"] == me && it["text"] == "Looks great!" } }
            compose.waitForText("Looks great!")
            // Back first closes the comments sheet; the wait below makes sure the sheet is gone
            // before the feed's counts are read.
            androidx.test.espresso.Espresso.pressBack()
            // The sheet's window is gone before the activity closes.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Write a comment…").fetchSemanticsNodes().isEmpty() }
            // The counts line on the card is read only after the sheet closes, showing that the
            // feed updated its own count.
            compose.waitForText("1 comments · ")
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
            // Follows are stored as "follower:followee" strings, here this user following the
            // author.
            waitFor { "$me:$author" in SOCIAL.follows }
            // The button's label changes once the follow lands, so no node with that exact label
            // is left.
            waitFor { compose.onAllNodesWithText("Follow").fetchSemanticsNodes().isEmpty() }
            see("Match day at the stadium")
            // Counting every entry that ends with the author's id shows that the tap stored a
            // single follow, with no duplicate.
            assertEquals(1, SOCIAL.follows.count { it.endsWith(":$author") })
        }
    }

    @Test
    fun followBackAFollowerFromMyFollowersList() {
        val me = server.addUser("01711000007", null, "Nadia Islam", "77777")
        val fan = server.addUser("01711000008", null, "Rashed Khan", "88888")
        // The fan already follows this user before the app starts, so the followers list has one
        // entry showing a Follow button.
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
            // Following back adds the opposite entry, from this user to the fan.
            waitFor { "$me:$fan" in SOCIAL.follows }
            // Opened again, the list is loaded anew: Rashed is followed back.
            compose.onNodeWithContentDescription("Back").performClick()
            // One node with that label means the profile is showing again, with the followers list
            // closed.
            waitFor { compose.onAllNodesWithText("Followers").fetchSemanticsNodes().size == 1 }
            compose.onNodeWithText("Followers").performClick()
            compose.waitForText("Rashed Khan")
            // The reloaded list no longer offers Follow for the fan.
            waitFor { compose.onAllNodesWithText("Follow").fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    fun acceptAFriendRequestFromTheFeed() {
        val me = server.addUser("01711000009", null, "Farhana Akter", "99999")
        val sender = server.addUser("01711000010", null, "Tanvir Hasan", "10101")
        // The request is seeded as a notification of type friend_request, with the sender's id as
        // its related id.
        server.state.notify(me, "friend_request", "Friend request", "Tanvir Hasan sent you a friend request", sender)
        launchApp(server).use {
            openFeed("01711000009", "99999", "Farhana")
            // The badge must show 1 for the single pending request before it is opened.
            waitFor { compose.onAllNodes(hasContentDescription("Friend requests") and hasText("1")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("Friend requests").performClick()
            compose.waitForText("Tanvir Hasan")
            compose.onNodeWithText("Accept").performClick()
            // Accepting sets the notification's status to "accepted" rather than removing it.
            waitFor { server.state.notifications.any { it["user_id"] == me && it["related_id"] == sender && it["status"] == "accepted" } }
            compose.waitForText("Friends (1)")
            compose.onNodeWithText("Friends (1)").performClick()
            compose.waitForText("Tanvir Hasan")
            // Opening the request list stores the ids of the requests seen, in the app's own
            // preferences file.
            val seen = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("social_ui_prefs", Context.MODE_PRIVATE)
            // With a single request the stored value is just the sender's id.
            assertEquals("$sender", seen.getString("social_requests_seen_ids", null))
        }
    }

    @Test
    fun addAFriendFoundInMyPhoneContacts() {
        val me = server.addUser("01711000011", null, "Sumon Roy", "12121")
        val friend = server.addUser("01711000012", null, "Monir Hossein", "13131")
        server.addUser("01711000013", null, "Lamia Akter", "14141")
        // The lambda runs on the context before the app starts, so the permission and the contacts
        // provider are in place when the screens ask for them.
        launchApp(server) { context ->
            shadowOf(context as Application).grantPermissions(Manifest.permission.READ_CONTACTS)
            // The address book holds one entry, in international form, for an account the server
            // stores in local form; the third user is not in it.
            ShadowContentResolver.registerProviderInternal("com.android.contacts", phoneBook("Monir" to "+8801711000012"))
        }.use {
            // Sign-in comes after the provider is set up, so the app reads contacts with the
            // permission already granted.
            openFeed("01711000011", "12121", "Sumon")
            see("People you may know")
            compose.onNodeWithText("See all").performClick()
            compose.waitForText("Discover people")
            // Connect is what makes the screen read the phone's contacts; the contact's account is
            // expected to show only after it.
            compose.onNodeWithText("Connect").performClick()
            see("Monir Hossein")
            // The first Add Friend button is tapped, which assumes the matched contact is listed
            // first.
            compose.onAllNodesWithText("Add Friend").onFirst().performClick()
            // A friend request is a notification on the receiver's account, with the sender's id
            // as its related id.
            waitFor { server.state.notifications.any { it["user_id"] == friend && it["related_id"] == me && it["notification_type"] == "friend_request" } }
            see("Pending")
        }
    }

    @Test
    fun createEditAndDeleteAPostWithAPhoto() {
        val me = server.addUser("01711000014", null, "Sabina Yasmin", "15151")
        val friend = server.addUser("01711000015", null, "Karim Uddin", "16161")
        // The photo's few bytes are not read for their content; they are compared byte for byte
        // with what reaches the server.
        val photo = java.io.File(ApplicationProvider.getApplicationContext<Context>().cacheDir, "tea.jpg").apply { writeBytes(byteArrayOf(-1, -40, 7, 8)) }
        launchApp(server).use { scenario ->
            openFeed("01711000014", "15151", "Sabina")
            see("What's on your mind?")
            compose.onNodeWithText("What's on your mind?").performClick()
            compose.waitForText("Create post")
            // The text ends in a partial mention, which opens suggestions to pick the user from.
            compose.onNode(hasSetTextAction()).performTextInput("Tea time #dhaka with @Kari")
            see("Karim Uddin")
            compose.onNodeWithText("Karim Uddin").performClick()
            // Opens the audience menu; picking Friends below changes its label, which the wait
            // further down checks.
            compose.onNodeWithText("Public \u25BE").performClick()
            compose.onNodeWithText("Friends").performClick()
            compose.onNodeWithText("Photo").performClick()
            // Photo starts a picker for a result; the shadow answers that same intent with the
            // file's URI, as if the user had chosen it.
            scenario.onActivity { a ->
                val pick = shadowOf(a).nextStartedActivityForResult
                shadowOf(a).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(Uri.fromFile(photo)))
            }
            compose.waitForText("Friends \u25BE")
            // The post is sent only after the audience label shows Friends.
            compose.onNodeWithText("Post").performClick()
            // the screen closes on the server's answer: the stand-in lists the post before it sets the rest
            waitFor { compose.onAllNodesWithText("Create post").fetchSemanticsNodes().isEmpty() }
            // single fails if this user has no post or more than one, so the screen must have
            // saved exactly one.
            val post = SOCIAL.posts.single { it["userId"] == me }
            // The picked mention is written into the text as the name without its space, the
            // audience is stored as "friends", and the hashtag is stored without its sign.
            assertEquals(listOf("Tea time #dhaka with @KarimUddin", "friends", listOf("dhaka")), listOf(post["text"], post["privacy"], post["hashtags"]))
            // The stored mention's user id must be the picked user's id.
            assertEquals(friend, (post["mentions"] as List<*>).filterIsInstance<Map<*, *>>().single()["userId"])
            // Exactly one media URL is expected; it starts with /uploads/, which is stripped to
            // find the file in the server's upload folder.
            val url = (post["mediaUrls"] as List<*>).single() as String
            assertTrue(photo.readBytes().contentEquals(java.nio.file.Files.readAllBytes(server.uploadsDir.resolve(url.removePrefix("/uploads/")))))
            see("Tea time #dhaka with @KarimUddin")
            compose.waitForText("#dhaka")

            // Each post has an options button; the first is taken as this post's, since the new
            // post is expected on top.
            compose.onAllNodes(hasContentDescription("Post options")).onFirst().performClick()
            // The wait ends only once a single Edit node is present, so the tap below hits one
            // node.
            waitFor { compose.onAllNodesWithText("Edit").fetchSemanticsNodes().size == 1 }
            compose.onNodeWithText("Edit").performClick()
            compose.waitForText("Edit post")
            // The field is cleared first, since text input appends to what is already there.
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("Tea by the river #sylhet")
            compose.onNodeWithText("Save").performClick()
            waitFor { compose.onAllNodesWithText("Edit post").fetchSemanticsNodes().isEmpty() }
            // The same map read before the edit is checked, so the edit changed the stored post in
            // place, with the hashtags taken again from the new text.
            assertEquals(listOf("Tea by the river #sylhet", listOf("sylhet")), listOf(post["text"], post["hashtags"]))
            see("Tea by the river #sylhet")

            // promoted with a follower and the wallet's money
            SOCIAL.follows.add("$friend:$me")
            // Promotion here needs a follower and money in the wallet, so both are added right
            // before it.
            server.state.user(me)!!.balance = 80.0
            compose.onAllNodes(hasContentDescription("Post options")).onFirst().performClick()
            compose.onNodeWithText("Promote").performClick()
            // The promote button's label carries the price, 50.
            compose.waitForText("Promote for \u09F350")
            compose.onNode(hasText("Promote for \u09F350") and hasClickAction()).performClick()
            // The promotion is recorded on the post as its boostedUntil field.
            waitFor { post["boostedUntil"] != null }
            // The charge comes off the balance: 80 less 50 leaves 30.
            assertEquals(30.0, server.state.user(me)!!.balance, 0.001)

            compose.onAllNodes(hasContentDescription("Post options")).onFirst().performClick()
            compose.onNodeWithText("Delete").performClick()
            compose.waitForText("Delete post?")
            // While the confirmation dialog opens, more than one Delete may be present; the tap
            // waits until a single one is left.
            waitFor { compose.onAllNodesWithText("Delete").fetchSemanticsNodes().size == 1 }
            compose.onNodeWithText("Delete").performClick()
            // Deletion removes the post from the server's list rather than marking it.
            waitFor { SOCIAL.posts.none { it["userId"] == me } }
            waitFor { compose.onAllNodesWithText("Tea by the river #sylhet").fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    fun openAHashtagFeedFromAPost() {
        server.addUser("01711000016", null, "Rumana Haque", "17171")
        val author = server.addUser("01711000017", null, "Shafiq Alam", "18181")
        SOCIAL.addPost(author, "Quiet morning in Chittagong")
        // addPost returns the stored map, so hashtags can be set on it; this one differs from the
        // next only in letter case.
        SOCIAL.addPost(author, "Boats on the river")["hashtags"] = listOf("Chittagong")
        // The first post names the city in its text but has no hashtag, so it must not be listed.
        SOCIAL.addPost(author, "Rain again")["hashtags"] = listOf("chittagong")
        launchApp(server).use {
            openFeed("01711000016", "17171", "Rumana")
            see("Rain again")
            // The tag shows in lower case on the post card; tapping it opens the tag's own feed.
            compose.onAllNodesWithText("#chittagong").onFirst().performClick()
            // Two posts match although their tags differ in case, while the post with the name
            // only in its text is left out.
            compose.waitForText("2 posts")
            compose.waitForText("Boats on the river")
            compose.waitForText("Rain again")
            assertTrue(compose.onAllNodesWithText("Quiet morning in Chittagong").fetchSemanticsNodes().isEmpty())
        }
    }

    /** The phone's address book: each contact with one number. */
    private fun phoneBook(vararg people: Pair<String, String>) = object : ContentProvider() {
        // The provider needs no setup; each query builds its rows anew from people.
        override fun onCreate() = true
        // The cursor takes the caller's columns, so each query must name them; the projection is
        // read without a null check.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply {
                // Each person becomes a row with a contact id counting from 1, the name and the
                // number; any other column asked for is null.
                people.forEachIndexed { i, (name, number) ->
                    addRow(projection!!.map { when (it) { Phone.CONTACT_ID -> i + 1L; Phone.DISPLAY_NAME -> name; Phone.NUMBER -> number; else -> null } })
                }
            }
        // Only reads are answered: no type, no insert, and nothing updated or deleted.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun viewAndLikeAFriendsStoryThenPostMineWithAPoll() {
        val me = server.addUser("01711500001", null, "Shirin Akter", "15151")
        val friend = server.addUser("01711500002", null, "Kamal Uddin", "16161")
        // A story is a promotion of serviceType user_post carrying its author's id and name; id
        // 9001 is the key the view and like records use.
        server.state.promotions.add(mapOf("id" to 9001, "title" to "Tea garden morning", "imageUrl" to "/uploads/story/tea.jpg",
            "actionUrl" to "", "serviceType" to "user_post", "userId" to friend, "userName" to "Kamal Uddin"))
        // A temporary file with a few placeholder bytes serves as the picked story photo and is
        // compared byte for byte after upload.
        val photo = java.io.File.createTempFile("story", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3, 4)) }
        launchApp(server).use { scenario ->
            openFeed("01711500001", "15151", "Shirin")
            see("Kamal Uddin")
            compose.onAllNodesWithText("Kamal Uddin").onFirst().performClick()
            compose.waitForText("Tea garden morning")
            // Opening the story records a view as "storyId:userId".
            waitFor { "9001:$me" in server.state.storyViews }
            // The counts on the viewer come back from the server, one view and then one like.
            compose.waitForText("1 views")
            compose.onNodeWithContentDescription("Like story").performClick()
            waitFor { "9001:$me" in server.state.storyLikes }
            compose.waitForText("1 likes")
            compose.onNodeWithContentDescription("Close").performClick()

            // After the viewer closes, this user's own story tile is used to make a new story.
            see("Your story")
            compose.onNodeWithText("Your story").performClick()
            compose.waitForText("Choose photos")
            compose.onNodeWithText("Choose photos").performClick()
            scenario.onActivity { a ->
                val pick = shadowOf(a).nextStartedActivityForResult
                shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            }
            // A poll is added with two options and no question typed.
            compose.onNodeWithText("Add poll").performClick()
            compose.onNodeWithText("Option 1").performTextInput("Milk tea")
            compose.onNodeWithText("Option 2").performTextInput("Lemon tea")
            compose.onNodeWithText("Share to story").performClick()
            // The new story is a promotion carrying this user's id; the wait below then checks
            // that the create screen has closed.
            waitFor { server.state.promotions.any { it["userId"] == me } }
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Create story").fetchSemanticsNodes().isEmpty() }
        }
        val mine = server.state.promotions.first { it["userId"] == me }
        // With no question typed the stored poll carries the default question, and its options
        // keep only their text, in the order typed.
        assertEquals(mapOf("question" to "Quick poll", "options" to listOf(mapOf("text" to "Milk tea"), mapOf("text" to "Lemon tea"))), mine["poll"])
        // The image URL is turned into a path under the upload folder by removing its /uploads/
        // prefix.
        val uploaded = server.uploadsDir.resolve((mine["imageUrl"] as String).removePrefix("/uploads/"))
        assertTrue(photo.readBytes().contentEquals(java.nio.file.Files.readAllBytes(uploaded)))
    }

    @Test
    @Config(qualifiers = "w320dp-h891dp")
    fun keepMyStoryInANewHighlightThenDeleteIt() {
        // The screen size set above for this test is narrow and tall.
        val me = server.addUser("01711500003", null, "Parvin Sultana", "17171")
        // The story id 9101 belongs to this user, so it shows as the user's own story.
        server.state.promotions.add(mapOf("id" to 9101, "title" to "Boat ride", "imageUrl" to "/uploads/story/boat.jpg",
            "actionUrl" to "", "serviceType" to "user_post", "userId" to me, "userName" to "Parvin Sultana"))
        // My post leads to my profile; it leaves with this test, as the tests that follow share the feed.
        val post = SOCIAL.addPost(me, "Rainy day in Dhaka")
        // finally removes the post even if the test fails.
        try { launchApp(server).use {
            openFeed("01711500003", "17171", "Parvin")
            see("Rainy day in Dhaka")
            compose.onAllNodesWithText("Parvin Sultana").onFirst().performClick()
            // The highlight tray's New button is only reached through the profile, which the
            // post's author name leads to.
            compose.waitForText("New")
            compose.onNodeWithText("New").performClick()
            compose.onNodeWithText("Title").performTextInput("Rivers")
            compose.onNodeWithText("Create").performClick()
            // A highlight is stored with its owner's id and title, at first with no media.
            waitFor { server.state.highlights.any { it["userId"] == me && it["title"] == "Rivers" } }
            compose.waitForText("Rivers")

            // My story's photo goes into it from the story viewer.
            compose.onNodeWithContentDescription("Back").performClick()
            see("Your story")
            compose.onNodeWithText("Your story").performClick()
            compose.waitForText("Highlight")
            // The viewer's Highlight action offers the existing highlights to pick from.
            compose.onNodeWithText("Highlight").performClick()
            compose.waitForText("Rivers")
            compose.onNodeWithText("Rivers").performClick()
            // The highlight now holds this story's image URL as its one item.
            waitFor { server.state.highlights.single { it["userId"] == me }["mediaUrls"] == listOf("/uploads/story/boat.jpg") }

            // A long press on it in my profile's tray deletes it.
            compose.onNodeWithContentDescription("Close").performClick()
            see("Rainy day in Dhaka")
            compose.onAllNodesWithText("Parvin Sultana").onFirst().performClick()
            compose.waitForText("Rivers")
            // Only a long press opens the delete action for a highlight; a tap would open it.
            compose.onNodeWithText("Rivers").performTouchInput { longClick() }
            compose.onNodeWithText("Delete").performClick()
            // Deleting removes the highlight from the server, not only from the tray.
            waitFor { server.state.highlights.none { it["userId"] == me } }
            waitFor { compose.onAllNodesWithText("Rivers").fetchSemanticsNodes().isEmpty() }
        } } finally { SOCIAL.posts.remove(post) }
    }

    /** Silent MPEG audio frames (128 kb/s, 44.1 kHz): no decoder here plays them, so the player runs the clip on its own clock. */
    private fun silentClip(seconds: Int): ByteArray {
        // Integer division: 8 seconds gives 8 × 44100 / 1152 = 306 frames.
        val frames = seconds * 44100 / 1152
        // Each frame takes 417 bytes, so 8 seconds make 127602 bytes; only the first three bytes
        // of each frame are set and the rest stay zero.
        return ByteArray(frames * 417).also { b ->
            for (i in 0 until frames) { b[i * 417] = 0xFF.toByte(); b[i * 417 + 1] = 0xFB.toByte(); b[i * 417 + 2] = 0x90.toByte() }
        }
    }

    /** Opens the feed, then the reel [caption] with a tap on its clip, just below the caption. */
    private fun openReel(phone: String, pin: String, firstName: String, caption: String) {
        // Signs in and opens the feed first, so the reel's caption is looked up in the loaded
        // feed.
        openFeed(phone, pin, firstName)
        see(caption)
        // The caption's bounds are read once the caption is present, so the tap position is based
        // on where it has been laid out.
        val text = compose.onNodeWithText(caption).getBoundsInRoot()
        // The tap lands 100 dp below the caption, at the root's horizontal center, where the clip
        // is expected.
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { click(androidx.compose.ui.geometry.Offset(center.x, (text.bottom + 100.dp).toPx())) }
        // The reels screen shows its title once it opens.
        see("Reels")
    }

    @Test
    fun watchAReelOpenedFromTheFeed() {
        val me = server.addUser("01719000001", null, "Arif Chowdhury", "19191")
        val author = server.addUser("01719000002", null, "Shila Das", "29292")
        // The clip is uploaded as an MP3 and the post is marked as video, so the feed shows it as
        // a reel.
        val reel = SOCIAL.addPost(author, "Boat race on the Padma", listOf(server.putUpload("social/boat-race.mp3", silentClip(8))), isVideo = true)
        // The reel leaves the shared store afterwards, so the other feed tests find their own posts on top.
        try { launchApp(server).use {
            // Opens the reel through the tap below its caption, not through a reels menu.
            openReel("01719000001", "19191", "Arif", "Boat race on the Padma")
            compose.waitForText("Shila Das")
            // The reel plays: its progress bar passes a third of the clip while the clock moves on.
            waitFor { compose.onAllNodes(SemanticsMatcher("progress past 0.35") {
                SemanticsProperties.ProgressBarRangeInfo in it.config && it.config[SemanticsProperties.ProgressBarRangeInfo].current >= 0.35f
            }).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("Back").performClick()
            // Leaving the reel reports the watch with this user, this post, the source "reels" and
            // the time watched in milliseconds.
            waitFor { SOCIAL.watches.any { it["userId"] == me && it["postId"] == reel["id"] && it["source"] == "reels" && (it["watchMs"] as Number).toLong() >= 2_500 } }
            see("Boat race on the Padma")
        } } finally { SOCIAL.posts.remove(reel) }
    }

    @Test
    fun skipTheMidRollAdOfAReel() {
        val me = server.addUser("01719000003", null, "Kamal Uddin", "39393")
        val author = server.addUser("01719000004", null, "Ruma Begum", "49494")
        // The clip is 8 seconds long, so the point halfway through comes at about 4 seconds.
        val reel = SOCIAL.addPost(author, "Tea garden walk in Srimangal", listOf(server.putUpload("social/tea-garden.mp3", silentClip(8))), isVideo = true)
        try { launchApp(server).use {
            openReel("01719000003", "39393", "Kamal", "Tea garden walk in Srimangal")
            // Halfway through, the reel pauses for a sponsored clip.
            see("Skip ad")
            compose.waitForText("Fresh groceries in 30 minutes")
            // The user id in ad events goes through asInt before it is compared with this user's
            // id.
            waitFor { SOCIAL.adEvents.any { it["userId"].asInt() == me && it["event"] == "impression" && it["placement"] == "REELS_MIDROLL" } }
            compose.onNodeWithText("Skip ad").performClick()
            // Skipping records a separate event for the same placement as the impression.
            waitFor { SOCIAL.adEvents.any { it["userId"].asInt() == me && it["event"] == "skip" && it["placement"] == "REELS_MIDROLL" } }
            waitFor { compose.onAllNodesWithText("Skip ad").fetchSemanticsNodes().isEmpty() }
        } } finally { SOCIAL.posts.remove(reel) }
    }

    @Test
    fun changeMyPhotosAndPrivacyThenShareMyProfileLink() {
        val me = server.addUser("01711600001", null, "Nasrin Akter", "61616")
        val dir = ApplicationProvider.getApplicationContext<Context>().cacheDir
        val face = java.io.File(dir, "face.jpg").apply { writeBytes(byteArrayOf(-1, -40, 1, 2)) }
        val hills = java.io.File(dir, "hills.jpg").apply { writeBytes(byteArrayOf(-1, -40, 3, 4)) }
        val post = SOCIAL.addPost(me, "Mango season in Rajshahi")
        // Reads a stored upload by folder and file name; a null name gives the path "folder/null".
        fun uploaded(folder: String, name: String?) = java.nio.file.Files.readAllBytes(server.uploadsDir.resolve("$folder/$name"))
        try { launchApp(server).use { scenario ->
            openFeed("01711600001", "61616", "Nasrin")
            see("Mango season in Rajshahi")
            compose.onAllNodesWithText("Nasrin Akter").onFirst().performClick()
            compose.waitForText("Edit profile")
            // New photos go up as picked and stay on my account.
            for ((button, file) in listOf("Change profile photo" to face, "Change cover photo" to hills)) {
                // Each button starts a picker, and the shadow answers it with the matching file
                // before the next button is tapped.
                compose.onNodeWithContentDescription(button).performClick()
                scenario.onActivity { a ->
                    val pick = shadowOf(a).nextStartedActivityForResult
                    shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
                }
            }
            // The server's user record is read once; the waits below watch fields of that object
            // change.
            val user = server.state.user(me)!!
            // The profile photo and cover are stored separately, and both names must be set before
            // their files are compared.
            waitFor { user.profileImage != null && user.coverImage != null }
            assertTrue(face.readBytes().contentEquals(uploaded("profile", user.profileImage)))
            assertTrue(hills.readBytes().contentEquals(uploaded("cover", user.coverImage)))

            // My phone becomes public, then the menu locks my profile.
            compose.onNodeWithText("01711600001 · Only you").performClick()
            waitFor { user.phonePublic }
            see("01711600001 · Public")
            compose.onNodeWithContentDescription("Profile options").performClick()
            compose.onNodeWithText("Lock profile").performClick()
            waitFor { user.profileLocked }
            // Locking the profile leaves the e-mail hidden; it does not make it public.
            assertTrue(!user.emailPublic)

            compose.onNodeWithContentDescription("Profile options").performClick()
            see("Unlock profile")
            compose.onNodeWithText("Share profile").performClick()
            // Started activities are recorded on the application's shadow, where the share chooser
            // is found.
            val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
            // Started intents are read off one at a time until the chooser; if none is found the
            // sequence ends at null and first throws.
            val chooser = generateSequence { app.nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
            // The shared text names the profile's owner and ends with a profile link built from
            // this user's id.
            assertEquals("Check out Nasrin Akter on Brightlane\nhttps://brandsite.example/u/$me",
                chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        } } finally { SOCIAL.posts.remove(post) }
    }

    @Test
    fun voteInAPollSaveThePostAndSendItToAChat() {
        val me = server.addUser("01711600002", null, "Shirin Sultana", "62626")
        val author = server.addUser("01711600003", null, "Habib Rahman", "63636")
        val friend = server.addUser("01711600004", null, "Mahmud Hasan", "64646")
        // A message from the friend to this user is seeded so that the friend is among the people
        // a post can be sent to.
        CHAT.messages.add(linkedMapOf("id" to CHAT.nextId.getAndIncrement(), "message" to "Salam", "senderId" to friend, "receiverId" to me,
            "timestamp" to java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString(), "type" to "text", "status" to "SENT"))
        val post = SOCIAL.addPost(author, "Weekend plans")
        // Poll votes are kept per poll id, and this post's poll id is built from the post id.
        val pollId = "poll-${post["id"]}"
        // The options carry ids "a" and "b"; tapping the second must store "b".
        post["poll"] = mapOf("id" to pollId, "question" to "Best tea garden?",
            "options" to listOf(mapOf("id" to "a", "text" to "Malnicherra"), mapOf("id" to "b", "text" to "Lakkatura")))
        try { launchApp(server).use {
            openFeed("01711600002", "62626", "Shirin")
            see("Best tea garden?")
            compose.onNodeWithText("Lakkatura").performClick()
            // A vote stores the option id for this user under the poll's id.
            waitFor { SOCIAL.pollVotes[pollId]?.get(me) == "b" }
            see("1 vote")
            compose.waitForText("100%")

            compose.onAllNodes(hasContentDescription("Post options")).onFirst().performClick()
            compose.onNodeWithText("Save post").performClick()
            // Saves are stored as "userId:postId" strings.
            waitFor { "$me:${post["id"]}" in SOCIAL.saves }

            compose.onAllNodesWithText("Share").onFirst().performClick()
            compose.waitForText("Send in chat")
            compose.onNodeWithText("Send in chat").performClick()
            see("Mahmud Hasan")
            compose.onNodeWithText("Mahmud Hasan").performClick()
            compose.onNodeWithText("Send to 1").performClick()
            // The chat message must hold the share text exactly: the author, the post's text, then
            // a post marker with its id on a new line.
            waitFor { CHAT.messages.any { it["senderId"] == me && it["receiverId"] == friend && it["message"] == "Shared a post by Habib Rahman: Weekend plans\n[post:${post["id"]}]" } }
            waitFor { compose.onAllNodesWithText("Send in chat").fetchSemanticsNodes().isEmpty() }

            // The same text goes to other apps.
            compose.onAllNodesWithText("Share").onFirst().performClick()
            compose.waitForText("More…")
            compose.onNodeWithText("More…").performClick()
            val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
            val chooser = generateSequence { app.nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
            assertEquals("Shared a post by Habib Rahman: Weekend plans\n[post:${post["id"]}]",
                chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        } } finally {
            SOCIAL.posts.remove(post)
            // Removes the seeded and sent messages between the two users in either direction, so
            // later tests do not see them.
            CHAT.messages.removeIf { it["senderId"] in listOf(me, friend) && it["receiverId"] in listOf(me, friend) }
        }
    }

    @Test
    fun reportAPostThenHideIt() {
        val me = server.addUser("01711600005", null, "Tahmina Khatun", "65656")
        val author = server.addUser("01711600006", null, "Zahid Hossain", "66566")
        val post = SOCIAL.addPost(author, "Click here for free money")
        try { launchApp(server).use {
            openFeed("01711600005", "65656", "Tahmina")
            see("Click here for free money")
            compose.onAllNodes(hasContentDescription("Post options")).onFirst().performClick()
            compose.onNodeWithText("Report Post").performClick()
            // A report becomes a support ticket with the reporter, the reported author and a
            // subject that names the post id.
            waitFor { server.state.tickets.any { it["user_id"] == me && it["reported_user_id"] == author && it["subject"] == "Social post report: ${post["id"]}" } }

            compose.onAllNodes(hasContentDescription("Post options")).onFirst().performClick()
            compose.onNodeWithText("Hide post from feed").performClick()
            // Hiding is stored as "userId:postId" and removes the card from this user's feed.
            waitFor { "$me:${post["id"]}" in SOCIAL.hides }
            waitFor { compose.onAllNodesWithText("Click here for free money").fetchSemanticsNodes().isEmpty() }
        } } finally { SOCIAL.posts.remove(post) }
    }

    @Test
    fun voteInAFriendsStoryPoll() {
        val me = server.addUser("01711500005", null, "Nasrin Akter", "18181")
        val friend = server.addUser("01711500006", null, "Jamal Hossain", "19191")
        // This story carries a poll with two options and no option ids.
        server.state.promotions.add(mapOf("id" to 9201, "title" to "Lunch in Old Dhaka", "imageUrl" to "/uploads/story/lunch.jpg",
            "actionUrl" to "", "serviceType" to "user_post", "userId" to friend, "userName" to "Jamal Hossain",
            "poll" to mapOf("question" to "Biryani or kebab?", "options" to listOf(mapOf("text" to "Biryani"), mapOf("text" to "Kebab")))))
        launchApp(server).use {
            openFeed("01711500005", "18181", "Nasrin")
            see("Jamal Hossain")
            compose.onAllNodesWithText("Jamal Hossain").onFirst().performClick()
            compose.waitForText("Biryani or kebab?")
            compose.onNodeWithText("Kebab").performClick()
            // Story poll votes are keyed by "story_" plus the story's id, and the second option is
            // stored as "opt_1".
            waitFor { SOCIAL.pollVotes["story_9201"]?.get(me) == "opt_1" }
            compose.waitForText("100%")
            compose.waitForText("1 vote")
            compose.onNodeWithContentDescription("Close").performClick()
        }
    }

    @Test
    fun openTheSponsoredStoryFromTheStoryRing() {
        val me = server.addUser("01711500007", null, "Rokeya Begum", "20202")
        launchApp(server).use {
            openFeed("01711500007", "20202", "Rokeya")
            compose.onNode(sponsoredStory).performClick()
            // Opening the sponsored story must record both an impression and a call-to-action
            // event for the STORY placement.
            waitFor { listOf("impression", "cta").all { e -> SOCIAL.adEvents.any { it["userId"].asInt() == me && it["event"] == e && it["placement"] == "STORY" } } }
            compose.waitForText("Offer")
        }
    }

    @Test
    fun editMyReelFromItsMenu() {
        val me = server.addUser("01719000005", null, "Farhana Islam", "59595")
        // The reel belongs to this user, so its menu offers Edit.
        val reel = SOCIAL.addPost(me, "Kayaking at Ratargul", listOf(server.putUpload("social/kayak.mp3", silentClip(8))), isVideo = true)
        try { launchApp(server).use {
            openReel("01719000005", "59595", "Farhana", "Kayaking at Ratargul")
            compose.onNodeWithContentDescription("Reel options").performClick()
            compose.onNodeWithText("Edit").performClick()
            compose.waitForText("Edit post")
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("Kayaking in the Ratargul swamp")
            compose.onNodeWithText("Save").performClick()
            // The stored post map changes in place to the new caption.
            waitFor { reel["text"] == "Kayaking in the Ratargul swamp" }
            waitFor { compose.onAllNodesWithText("Edit post").fetchSemanticsNodes().isEmpty() }
        } } finally { SOCIAL.posts.remove(reel) }
    }

    @Test
    fun seeWhoReactedToAndSharedAPost() {
        server.addUser("01711700001", null, "Farzana Yasmin", "71717")
        val author = server.addUser("01711700002", null, "Arif Chowdhury", "72727")
        val friend = server.addUser("01711700003", null, "Nusrat Jahan", "73737")
        val post = SOCIAL.addPost(author, "Rickshaw art in Old Dhaka")
        // The friend reacts and shares through the app's own endpoints.
        for ((path, body) in listOf("like" to """{"userId":$friend,"reaction":"love"}""", "share" to """{"userId":$friend}""")) {
            // Each call posts straight to the server's own endpoint as the friend would, and its
            // reply must report success.
            OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:${server.port}/api/v1/posts/${post["id"]}/$path")
                .post(body.toRequestBody("application/json".toMediaType())).build()).execute().use { assertTrue(it.body!!.string().contains("\"success\":true")) }
        }
        try { launchApp(server).use {
            openFeed("01711700001", "71717", "Farzana")
            see("Rickshaw art in Old Dhaka")
            // The friend's name may also stand among the people suggestions: the sheet adds one more.
            fun named() = compose.onAllNodesWithText("Nusrat Jahan").fetchSemanticsNodes().size
            // Each pair holds a count on the post card and the title of the sheet it opens.
            for ((count, title) in listOf("\u2764\uFE0F 1" to "Reactions", "1 shares" to "Shares · 1")) {
                // The name may already show elsewhere, so the count before opening is kept and the
                // wait below looks for one more.
                val before = named()
                compose.onAllNodesWithText(count).onFirst().performClick()
                see(title)
                // The friend's name shows up once more in the open sheet.
                waitFor { named() > before }
                androidx.test.espresso.Espresso.pressBack()
                // The sheet must close before the next count is tapped, so its title is gone.
                waitFor { compose.onAllNodesWithText(title).fetchSemanticsNodes().isEmpty() }
            }
        } } finally { SOCIAL.posts.remove(post) }
    }
}
