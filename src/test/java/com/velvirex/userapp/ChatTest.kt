package com.velvirex.userapp

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import com.velvirex.userapp.utils.VelvirexMediaStore
import io.socket.client.IO
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.CHAT
import com.velvirex.stub.StandInServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.velvirex.userapp.db.ChatDatabase
import com.velvirex.userapp.db.ChatRepository
import com.velvirex.userapp.models.ChatMessage
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVideoView
import java.util.concurrent.TimeUnit

/**
 * Native graphics mode lets view.draw produce real pixels for the screenshots and bitmap
 * compression in the tests. The MicrophoneStandIn shadow is registered for every test, and the
 * voice-note test feeds it its bytes.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [MicrophoneStandIn::class])
class ChatTest {
    /**
     * The server starts once before the first test and closes after the last, so users, messages
     * and flags added by one test are still there in later ones.
     */
    companion object {
        lateinit var server: StandInServer
        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    /**
     * Compose rule from appComposeRule; the tests also call signIn, waitForText and waitRunning on
     * it.
     */
    @get:Rule val compose = appComposeRule()

    /**
     * The scenario of the app launched in the current test; shot does nothing while it is null,
     * and each test sets it right after launching.
     */
    private var scenario: androidx.test.core.app.ActivityScenario<MainActivity>? = null

    /**
     * Draws the activity's whole window into a PNG under target/screenshots, named after the
     * argument.
     */
    private fun shot(name: String) {
        // Waits for Compose to settle first, so the picture shows the finished frame rather than
        // one mid-recomposition.
        compose.waitForIdle()
        scenario?.onActivity { activity ->
            val view = activity.window.decorView
            // createBitmap throws for a width or height of zero, so the decor view must already be
            // laid out.
            val bmp = android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888)
            view.draw(android.graphics.Canvas(bmp))
            File("target/screenshots").mkdirs()
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            File("target/screenshots/$name.png").outputStream().use { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Test
    fun sendAndReceiveFromHomesMessagesIcon() {
        // addUser takes the phone number, a null, the display name and the PIN, and returns the
        // new user's id, which the store uses as senderId and receiverId.
        val me = server.addUser("01911111111", null, "Nadia Islam", "13579")
        val partner = server.addUser("01922222222", null, "Karim Uddin", "24680")
        launchApp(server).use { sc ->
            scenario = sc
            compose.signIn("01911111111", "13579", "Nadia")
            // Waits up to 15 s until the app's socket has registered this user, so events emitted
            // to the user later on are not lost.
            assertTrue(server.awaitOnline(me, 15_000))
            compose.onNodeWithContentDescription("Messages").performClick()
            compose.waitForText("No conversations yet")
            shot("chat-list-empty")
            compose.onNodeWithText("Search chats or people").performTextInput("Karim")
            compose.waitForText("Karim Uddin")
            compose.onNodeWithText("Karim Uddin").performClick()
            compose.waitForText("No messages yet. Say hello!")
            compose.onNodeWithText("Message").performTextInput("Hello Karim")
            compose.onNodeWithContentDescription("Send").performClick()
            // The text query's result is discarded; the wait ends only once the server's store
            // holds the sent text.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.messages.any { it["message"] == "Hello Karim" } }
            compose.waitForText("Hello Karim")
            // The Sent tick shows that the app took in the server's confirmation, not just its own
            // optimistic copy.
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Sent").fetchSemanticsNodes().isNotEmpty() }
            val sent = CHAT.messages.first { it["message"] == "Hello Karim" }
            assertEquals(me, sent["senderId"]); assertEquals(partner, sent["receiverId"])
            // the same text once more is a second message beside the first (the chat shows copies of one second once)
            val firstSecond = java.time.Instant.parse(sent["timestamp"].toString()).epochSecond
            compose.waitUntil(5_000) { java.time.Instant.now().epochSecond > firstSecond }
            compose.onNodeWithText("Message").performTextInput("Hello Karim")
            compose.onNodeWithContentDescription("Send").performClick()
            // Two records with the same text must now exist on the server, showing the second send
            // was not folded into the first.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.messages.count { it["message"] == "Hello Karim" } == 2 }
            // Both copies must be on screen and none may still be Sending, so the list kept two
            // separate bubbles.
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Sending").fetchSemanticsNodes().isEmpty() && compose.onAllNodesWithText("Hello Karim").fetchSemanticsNodes().size == 2 }
            // the partner answers
            val reply = linkedMapOf<String, Any?>("id" to CHAT.nextId.getAndIncrement(), "message" to "Hi Nadia",
                "timestamp" to java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString(), "senderId" to partner, "receiverId" to me,
                "type" to "text", "status" to "SENT", "senderName" to "Karim Uddin")
            // Adding to CHAT only stores it; the emit below is what tells the app about it.
            CHAT.messages.add(reply)
            server.emitTo(me, "new_message", reply)
            compose.waitForText("Hi Nadia")
            // The check reads this very map, so it passes only if the server updates the stored
            // record in place once the app reports it read.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); reply["status"] == "READ" }
            // partner reads ours
            server.emitTo(me, "messages_read", mapOf("messageIds" to listOf(sent["id"]), "readerId" to partner))
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Read").fetchSemanticsNodes().isNotEmpty() }
            shot("chat-conversation")
            // reply to the partner's message
            compose.onNodeWithText("Hi Nadia").performTouchInput { longClick() }
            compose.waitForText("Reply")
            compose.onNodeWithText("Reply").performClick()
            compose.waitForText("Replying to Karim Uddin")
            compose.onNodeWithText("Message").performTextInput("How are you?")
            compose.onNodeWithContentDescription("Send").performClick()
            // The stored message must carry a replyToId, so the reply link reached the server and
            // not just the screen.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.messages.any { it["message"] == "How are you?" && it["replyToId"] != null } }
            compose.waitForText("How are you?")
            shot("chat-reply")
            compose.onNodeWithContentDescription("Back").performClick()
            // Back on the list, the conversation row shows the newest text as its preview.
            compose.waitForText("Karim Uddin")
            compose.waitForText("How are you?")
            shot("chat-list")
        }
    }

    @Test
    fun muteArchiveAndUnarchiveAConversation() {
        val me = server.addUser("01933333333", null, "Sumi Akter", "11223")
        val karim = server.addUser("01944444444", null, "Karim Hossain", "22334")
        // Seeded before launch, so the app picks the message up with its first load of the chat
        // list and shows the row as unread.
        CHAT.messages.add(linkedMapOf("id" to CHAT.nextId.getAndIncrement(), "message" to "Are you there?",
            "timestamp" to java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString(),
            "senderId" to karim, "receiverId" to me, "type" to "text", "status" to "SENT", "reactions" to mutableListOf<Any>()))
        launchApp(server).use { sc ->
            scenario = sc
            compose.signIn("01933333333", "11223", "Sumi")
            assertTrue(server.awaitOnline(me, 15_000))
            compose.onNodeWithContentDescription("Messages").performClick()
            compose.waitForText("Are you there?")
            compose.waitForText("Karim Hossain")
            shot("list-unread")
            compose.onNodeWithText("Karim Hossain").performTouchInput { longClick() }
            compose.waitForText("Mute")
            compose.onNodeWithText("Mute").performClick()
            // Flags are kept per pair under "viewer:partner"; with ids 5 and 6 the key is "5:6".
            compose.waitUntil(10_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.flags["$me:$karim"]?.get("isMuted") == true }
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Muted").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Karim Hossain").performTouchInput { longClick() }
            compose.waitForText("Archive")
            compose.onNodeWithText("Archive").performClick()
            // An archived chat leaves the main list, which is empty because this user has no other
            // chat.
            compose.waitForText("No conversations yet")
            compose.onNodeWithContentDescription("Chat options").performClick()
            compose.waitForText("Archived chats")
            compose.onNodeWithText("Archived chats").performClick()
            compose.waitForText("Unarchive")
            shot("archived")
            compose.onNodeWithText("Unarchive").performClick()
            // Unarchiving must set isArchived to false on the server, not only hide the row
            // locally.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.flags["$me:$karim"]?.get("isArchived") == false }
            compose.waitForText("No archived chats")
            androidx.test.espresso.Espresso.pressBack()
            // The sheet's window is gone before the activity closes.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("No archived chats").fetchSemanticsNodes().isEmpty() }
            compose.waitForText("Karim Hossain")
        }
    }

    @Test
    fun createAGroupFromAConversationAndSendInIt() {
        val me = server.addUser("01966666666", null, "Lima Khan", "55667")
        val karim = server.addUser("01977777777", null, "Karim Sheikh", "66778")
        // The third user is never bound to a name here; it is found in the group's contact search.
        server.addUser("01988888888", null, "Rina Sen", "77889")
        CHAT.messages.add(linkedMapOf("id" to CHAT.nextId.getAndIncrement(), "message" to "Salam",
            "timestamp" to java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString(),
            "senderId" to karim, "receiverId" to me, "type" to "text", "status" to "SENT", "reactions" to mutableListOf<Any>()))
        launchApp(server).use { sc ->
            scenario = sc
            compose.signIn("01966666666", "55667", "Lima")
            compose.onNodeWithContentDescription("Messages").performClick()
            compose.waitForText("Karim Sheikh")
            compose.waitForIdle()
            compose.onNodeWithText("Karim Sheikh").performTouchInput { longClick() }
            compose.waitForText("Create group with Karim Sheikh")
            compose.onNodeWithText("Create group with Karim Sheikh").performClick()
            compose.waitForText("New Group")
            compose.onNodeWithText("Search contacts...").performTextInput("Rina")
            compose.waitForText("Rina Sen")
            compose.onNodeWithText("Rina Sen").performClick()
            // Runs the node's click action directly instead of injecting a touch at its position.
            compose.onNodeWithText("Create Group").performSemanticsAction(SemanticsActions.OnClick)
            // The new group's chat is titled with the other members' names joined by a comma.
            compose.waitForText("Karim Sheikh, Rina Sen")
            compose.onNodeWithText("Message").performTextInput("Hello group")
            compose.onNodeWithContentDescription("Send").performClick()
            compose.waitUntil(15_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.messages.any { it["message"] == "Hello group" && it["groupId"] != null } }
            // single fails if no group, or more than one group, has that name in the shared store.
            val group = CHAT.groups.values.single { it["userName"] == "Karim Sheikh, Rina Sen" }
            // Relies on the server giving the user added right after the first partner the next
            // id: if that partner is 12, the third user is 13.
            assertEquals(setOf(me, karim, karim + 1), (group["members"] as List<*>).toSet())
        }
    }

    @Test
    fun replyToAChatNotificationWhileOnHome() {
        val me = server.addUser("01912121212", null, "Tania Rahman", "31415")
        val partner = server.addUser("01923232323", null, "Rafiq Ahmed", "27182")
        val context: Context = ApplicationProvider.getApplicationContext()
        launchApp(server).use { sc ->
            scenario = sc
            compose.signIn("01912121212", "31415", "Tania")
            assertTrue(server.awaitOnline(me, 15_000))
            // Delivered while the app sits on its home screen, so the message should raise a
            // notification rather than appear in an open chat.
            val msg = linkedMapOf<String, Any?>("id" to CHAT.nextId.getAndIncrement(), "message" to "Are you free?",
                "timestamp" to java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString(), "senderId" to partner, "receiverId" to me,
                "type" to "text", "status" to "SENT", "senderName" to "Rafiq Ahmed")
            CHAT.messages.add(msg)
            server.emitTo(me, "new_message", msg)
            val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
            compose.waitUntil(15_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); notifications.allNotifications.isNotEmpty() }
            // Exactly one action across all posted notifications may carry a RemoteInput, the
            // inline reply; single fails on none or several.
            val reply = notifications.allNotifications.flatMap { it.actions.orEmpty().toList() }.single { !it.remoteInputs.isNullOrEmpty() }
            val fill = android.content.Intent()
            // Fills an intent with the typed text under the RemoteInput's result key, the way the
            // system does when a user replies from the notification.
            android.app.RemoteInput.addResultsToIntent(reply.remoteInputs, fill,
                android.os.Bundle().apply { putCharSequence(reply.remoteInputs[0].resultKey, "Yes, call me") })
            // Fires the action's PendingIntent with that fill-in intent merged in, so the app's
            // reply handler runs without the chat being opened.
            reply.actionIntent.send(context, 0, fill)
            compose.waitUntil(15_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.messages.any { it["message"] == "Yes, call me" } }
            // single also proves the reply was stored exactly once on the server.
            val sent = CHAT.messages.single { it["message"] == "Yes, call me" }
            assertEquals(me, sent["senderId"]); assertEquals(partner, sent["receiverId"])
        }
    }

    @Test
    fun scheduledCleanupDeletesChatsOlderThan90Days() {
        val me = server.addUser("01934343434", null, "Mita Das", "16180")
        // Ten days back, truncated to milliseconds so the ISO text has the same form as the fixed
        // old timestamp.
        val recent = java.time.Instant.now().minus(java.time.Duration.ofDays(10)).truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString()
        // The block runs before the activity starts, writing two messages into the app's local
        // database for this user.
        launchApp(server) { ctx ->
            runBlocking {
                ChatRepository(ctx).saveMessage(ChatMessage("Old news", "2020-01-05T10:00:00.000Z", false).apply { id = 901; senderId = 77; receiverId = me })
                ChatRepository(ctx).saveMessage(ChatMessage("Still fresh", recent, false).apply { id = 902; senderId = 77; receiverId = me })
            }
        }.use { sc ->
            scenario = sc
            val context: Context = ApplicationProvider.getApplicationContext()
            val wm = WorkManagerImpl.getInstance(context)
            // The cleanup job is enqueued as unique work named chat_cleanup; single requires
            // exactly one entry under that name.
            val work = wm.getWorkInfosForUniqueWork("chat_cleanup").get().single()
            // Reads the WorkSpec on the IO dispatcher, since Room rejects queries on the main
            // thread by default.
            val spec = runBlocking(kotlinx.coroutines.Dispatchers.IO) { wm.workDatabase.workSpecDao().getWorkSpec(work.id.toString())!! }
            // The job must be periodic, not a one-off.
            assertTrue(spec.isPeriodic)
            // Builds WorkerParameters from WorkManager's own configuration so the worker can be
            // run now instead of waiting for its period; run attempt and generation are both 0.
            val params = WorkerParameters(work.id, Data.EMPTY, work.tags, WorkerParameters.RuntimeExtras(), 0, 0,
                wm.configuration.executor, wm.configuration.workerCoroutineContext, wm.workTaskExecutor, wm.configuration.workerFactory,
                WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor), WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor))
            // createWorkerWithDefaultFallback falls back to creating the class by reflection when
            // the factory returns no worker.
            val worker = wm.configuration.workerFactory.createWorkerWithDefaultFallback(context, spec.workerClassName, params)!!
            // get blocks until the worker finishes and returns its result.
            assertEquals(ListenableWorker.Result.success(), worker.startWork().get())
            val left = runBlocking { ChatDatabase.getInstance(context).messageDao().getMessagesSync(me) }.map { it.content }
            // Only the ten-day-old message is left; the old one was removed by the worker.
            assertEquals(listOf("Still fresh"), left)
        }
    }

    @Test
    fun sendAPhotoFromTheGalleryAndOneFromTheCamera() {
        val me = server.addUser("01945454545", null, "Ruma Begum", "97531")
        val partner = server.addUser("01956565656", null, "Jamal Mia", "86420")
        // A 40×30 bitmap encoded as PNG stands for the picked gallery file.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/7")
        // The shadow resolver answers reads of this URI with the PNG bytes; no real provider
        // exists behind it.
        shadowOf(ApplicationProvider.getApplicationContext<Context>().contentResolver).registerInputStream(uri, ByteArrayInputStream(png))
        // The partner's own socket.
        val received = CopyOnWriteArrayList<JSONObject>()
        // forceNew gives a fresh connection; see partnerSocket for why a shared one would carry
        // stale listeners.
        val socket = IO.socket("http://127.0.0.1:${server.port}", IO.Options().apply { forceNew = true }).apply {
            on("new_message") { args -> received.add(args[0] as JSONObject) }
            // Registers under the partner's id on every connect, so the server routes the
            // partner's messages to this socket.
            on(io.socket.client.Socket.EVENT_CONNECT) { emit("register_user", JSONObject(mapOf("userId" to partner))) }
            connect()
        }
        assertTrue(server.awaitOnline(partner))
        // Granted up front so the Camera button launches the capture directly, without a
        // permission prompt.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(android.Manifest.permission.CAMERA)
        try {
            launchApp(server).use { sc ->
                scenario = sc
                compose.signIn("01945454545", "97531", "Ruma")
                compose.onNodeWithContentDescription("Messages").performClick()
                compose.waitForText("No conversations yet")
                compose.onNodeWithText("Search chats or people").performTextInput("Jamal")
                compose.waitForText("Jamal Mia")
                compose.onNodeWithText("Jamal Mia").performClick()
                compose.waitForText("No messages yet. Say hello!")
                compose.onNodeWithContentDescription("Attach").performClick()
                compose.waitForText("Photos")
                compose.onNodeWithText("Photos").performClick()
                // Robolectric starts no real picker: the test takes the started-for-result intent
                // and answers it with RESULT_OK and the registered URI.
                sc.onActivity { a ->
                    val pick = shadowOf(a).nextStartedActivityForResult
                    shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
                }
                // Calling waitForIdle inside the condition lets Compose and the main looper
                // progress between checks of the store.
                compose.waitUntil(20_000) { compose.waitForIdle(); CHAT.messages.any { it["senderId"] == me && it["type"] == "image" } }
                // Then one from the camera.
                compose.onNodeWithContentDescription("Camera").performClick()
                sc.onActivity { a ->
                    val camera = shadowOf(a).nextStartedActivityForResult
                    // A capture without an output URI returns its picture as a bitmap in the
                    // "data" extra; here it is 32×24.
                    shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888)))
                }
                compose.waitUntil(20_000) { compose.waitForIdle(); CHAT.messages.count { it["senderId"] == me && it["type"] == "image" } == 2 }
                val sent = CHAT.messages.filter { it["senderId"] == me && it["type"] == "image" }
                // Stored as the app compressed them: JPEGs of the pictures' sizes, for the partner.
                val sizes = sent.map { m ->
                    assertEquals(partner, m["receiverId"])
                    // inJustDecodeBounds makes decode read only the header, filling size and MIME
                    // type without allocating pixels.
                    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    // imageUrl is a server path such as "/uploads/a.jpg"; stripping the prefix
                    // leaves "a.jpg", resolved inside uploadsDir.
                    val bytes = Files.readAllBytes(server.uploadsDir.resolve((m["imageUrl"] as String).removePrefix("/uploads/")))
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
                    assertEquals("image/jpeg", bounds.outMimeType)
                    bounds.outWidth to bounds.outHeight
                }
                // Order follows the store: the gallery picture (40×30) first, then the camera one
                // (32×24), both kept at their pixel sizes.
                assertEquals(listOf(40 to 30, 32 to 24), sizes)
                // Each sent image must also have reached the partner's socket with the same id and
                // imageUrl.
                compose.waitUntil(15_000) { sent.all { m -> received.any { it.optLong("id") == m["id"] && it.optString("imageUrl") == m["imageUrl"] } } }
                compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Photo").fetchSemanticsNodes().size == 2 }
                shot("chat-photo-sent")
                compose.onNodeWithContentDescription("Back").performClick()
                compose.waitForText("Jamal Mia")
            }
        } finally {
            // Closed in finally so a failed test does not leave the partner connected for later
            // tests.
            socket.close()
        }
    }

    @Test
    fun viewSaveAndOpenReceivedMedia() {
        val me = server.addUser("01967676767", null, "Shila Roy", "19283")
        val partner = server.addUser("01978787878", null, "Babul Sarkar", "28374")
        // Two JPEGs at quality 90, one landscape 64×48 and one portrait 48×64.
        val jpegs = listOf(64 to 48, 48 to 64).map { (w, h) ->
            ByteArrayOutputStream().also { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        }
        // A PDF header followed by twelve repeats of the text, enough for a recognisable document
        // body.
        val pdf = ("%PDF-1.4\n" + "Invoice 42 ".repeat(12)).toByteArray()
        // The partner sends two photos and a document through the same multipart endpoints.
        val http = OkHttpClient()
        // Posts a multipart form with the sender's and receiver's ids and one file part named
        // after kind; kind "image" posts to messages/image, kind "document" to messages/document.
        fun partnerSends(kind: String, name: String, bytes: ByteArray) {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userId", "$partner")
                .addFormDataPart("receiverId", "$me").addFormDataPart(kind, name, bytes.toRequestBody()).build()
            http.newCall(Request.Builder().url("http://127.0.0.1:${server.port}/api/v1/messages/$kind").post(body).build()).execute()
                .use { assertTrue(it.body!!.string().contains("\"success\":true")) }
        }
        partnerSends("image", "beach.jpg", jpegs[0])
        partnerSends("image", "hills.jpg", jpegs[1])
        partnerSends("document", "invoice.pdf", pdf)
        val app: Application = ApplicationProvider.getApplicationContext()
        launchApp(server).use { sc ->
            scenario = sc
            compose.signIn("01967676767", "19283", "Shila")
            compose.onNodeWithContentDescription("Messages").performClick()
            compose.waitForText("Babul Sarkar")
            compose.onNodeWithText("Babul Sarkar").performClick()
            compose.waitForText("invoice.pdf")
            // The two photos arrive as separate Photo nodes even though they sit together as one
            // album.
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Photo").fetchSemanticsNodes().size == 2 }
            // The album opens the gallery on the tapped photo; a photo also takes a double tap, so its tap counts
            // once the double-tap time has passed.
            compose.onAllNodesWithContentDescription("Photo")[0].performClick()
            compose.waitRunning("1 / 2")
            compose.onNodeWithText("Next").performClick()
            compose.waitForText("2 / 2")
            shot("chat-gallery")
            compose.onNodeWithContentDescription("Close").performClick()
            // The counter's disappearance shows the gallery has closed.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("2 / 2").fetchSemanticsNodes().isEmpty() }
            // Save: the photo is downloaded into the app's media folder.
            compose.onAllNodesWithContentDescription("Photo")[0].performTouchInput { longClick() }
            compose.waitForText("Save")
            compose.onNodeWithText("Save").performClick()
            // Saving is asynchronous; the toast is the signal that the file has been written.
            compose.waitUntil(20_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() == "Saved to Velvirex media" }
            // listFiles returns null when the folder is missing, which orEmpty turns into an empty
            // array.
            val images = VelvirexMediaStore.dir(app, VelvirexMediaStore.Kind.IMAGE).listFiles().orEmpty()
            // Byte equality means the saved file is the downloaded JPEG as it was, not a
            // re-encoded copy.
            assertTrue(images.any { it.readBytes().contentEquals(jpegs[0]) })
            // Open with: the document goes to another app through the FileProvider.
            compose.onNodeWithText("invoice.pdf").performClick()
            var opened: Intent? = null
            compose.waitUntil(20_000) {
                compose.waitForIdle()
                // Drains started activities until one with ACTION_VIEW turns up, skipping others;
                // break leaves the loop once the queue is empty, so the wait retries later.
                while (opened == null) opened = (shadowOf(app).nextStartedActivity ?: break).takeIf { it.action == Intent.ACTION_VIEW }
                opened != null
            }
            assertEquals(Intent.ACTION_VIEW, opened!!.action)
            // The URI must come from the app's FileProvider authority rather than expose a raw
            // file path.
            assertEquals("com.velvirex.userapp.fileprovider", opened!!.data!!.authority)
            // Reading the URI back through the resolver must give exactly the uploaded PDF bytes.
            assertTrue(app.contentResolver.openInputStream(opened!!.data!!)!!.use { it.readBytes() }.contentEquals(pdf))
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitForText("Babul Sarkar")
        }
    }

    /** A message that one user has already sent another. */
    private fun seedMessage(from: Int, to: Int, text: String) {
        // Only added to the store, not emitted, so callers seed before launch and the app loads it
        // with its first fetch; the empty reactions list matches the shape the reaction test reads
        // back.
        CHAT.messages.add(linkedMapOf("id" to CHAT.nextId.getAndIncrement(), "message" to text,
            "timestamp" to java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString(),
            "senderId" to from, "receiverId" to to, "type" to "text", "status" to "SENT", "reactions" to mutableListOf<Any>()))
    }

    /**
     * Long-presses the message until its menu shows the item: a press can miss, and the message can be briefly
     * gone, while the new chat's list still updates.
     */
    private fun longPressFor(text: String, item: String) = compose.waitUntil(10_000) {
        // Presses only while the item is absent, so a menu that has already opened is not pressed
        // again.
        if (compose.onAllNodesWithText(item).fetchSemanticsNodes().isEmpty()) {
            // onNodeWithText throws AssertionError when no node, or more than one, matches; it is
            // swallowed so the wait simply retries.
            try { compose.onNodeWithText(text).performTouchInput { longClick() } } catch (_: AssertionError) {}
        }
        compose.onAllNodesWithText(item).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun blockRestrictMarkUnreadAndDeleteAConversation() {
        val me = server.addUser("01711111111", null, "Rupa Sultana", "42424")
        val ali = server.addUser("01722222222", null, "Ali Hasan", "53535")
        seedMessage(ali, me, "Can we talk?")
        val http = OkHttpClient()
        // GET when json is null, otherwise POST with a JSON body; returns the response body as
        // text.
        fun api(path: String, json: String? = null) = http.newCall(Request.Builder().url("http://127.0.0.1:${server.port}/api/v1/$path")
            .apply { if (json != null) post(json.toRequestBody("application/json".toMediaType())) }.build()).execute().use { it.body!!.string() }
        // Sends a text as the partner through the REST endpoint, bypassing the app.
        fun aliSends(text: String) = JSONObject(api("messages", JSONObject(mapOf("senderId" to ali, "receiverId" to me, "message" to text)).toString()))
        launchApp(server).use { sc ->
            scenario = sc
            compose.signIn("01711111111", "42424", "Rupa")
            compose.onNodeWithContentDescription("Messages").performClick()
            compose.waitForText("Ali Hasan")
            // Block: the server refuses his messages; he is listed under Blocked until unblocked.
            compose.onNodeWithText("Ali Hasan").performTouchInput { longClick() }
            compose.waitForText("Block")
            compose.onNodeWithText("Block").performClick()
            compose.waitForText("Block Ali Hasan?")
            compose.onNodeWithText("Block").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.flags["$me:$ali"]?.get("isBlocked") == true }
            // While blocked, the server refuses the partner's message and reports success false.
            assertEquals(false, aliSends("Hello?").getBoolean("success"))
            compose.onNodeWithContentDescription("Chat options").performClick()
            compose.waitForText("Blocked")
            compose.onNodeWithText("Blocked").performClick()
            compose.waitForText("Unblock")
            compose.onNodeWithText("Unblock").performClick()
            compose.waitForText("No blocked contacts")
            compose.waitUntil(10_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.flags["$me:$ali"]?.get("isBlocked") == false }
            // After unblocking, the same endpoint accepts the partner's message again.
            assertEquals(true, aliSends("Hello again").getBoolean("success"))
            androidx.test.espresso.Espresso.pressBack()
            // The sheet must be gone before the list below is checked.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("No blocked contacts").fetchSemanticsNodes().isEmpty() }
            // The message sent after unblocking shows as the row's preview.
            compose.waitForText("Hello again")
            // Restrict (the row carries the mark) and mark as unread.
            compose.onNodeWithText("Ali Hasan").performTouchInput { longClick() }
            compose.waitForText("Restrict")
            compose.onNodeWithText("Restrict").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.flags["$me:$ali"]?.get("isRestricted") == true }
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Restricted").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Ali Hasan").performTouchInput { longClick() }
            compose.waitForText("Mark as unread")
            compose.onNodeWithText("Mark as unread").performClick()
            // Mark as unread is stored as its own flag on the pair, apart from the read state of
            // the messages.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.flags["$me:$ali"]?.get("markedUnread") == true }
            // Delete: the chat leaves the inbox and the server's list of the user's chats.
            compose.onNodeWithText("Ali Hasan").performTouchInput { longClick() }
            compose.waitForText("Delete chat")
            compose.onNodeWithText("Delete chat").performClick()
            compose.waitForText("Delete chat?")
            compose.onNodeWithText("Delete").performClick()
            // The row disappears once the confirmation is accepted.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Ali Hasan").fetchSemanticsNodes().isEmpty() }
            // True while the server's list of this user's chats still has an entry whose userId is
            // the partner.
            fun listed() = JSONObject(api("messages/user/$me")).getJSONArray("data").let { a -> (0 until a.length()).any { a.getJSONObject(it).getInt("userId") == ali } }
            // Waits until the deletion has reached the server, not just the local list.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); !listed() }
            shot("chat-deleted")
        }
    }

    @Test
    fun reactForwardAndDeleteForEveryone() {
        val me = server.addUser("01733333333", null, "Mousumi Akter", "64646")
        val partner = server.addUser("01744444444", null, "Kabir Hossain", "75757")
        val friend = server.addUser("01755555555", null, "Nasrin Jahan", "86868")
        seedMessage(partner, me, "Lunch at one?")
        seedMessage(friend, me, "Hi Mousumi")
        // The partner's own socket.
        val received = CopyOnWriteArrayList<Pair<String, JSONObject>>()
        val socket = IO.socket("http://127.0.0.1:${server.port}", IO.Options().apply { forceNew = true }).apply {
            // One listener per event name; each lambda captures its own event value for the pair
            // it records.
            for (event in listOf("message_reactions", "message_deleted")) on(event) { args -> received.add(event to args[0] as JSONObject) }
            on(io.socket.client.Socket.EVENT_CONNECT) { emit("register_user", JSONObject(mapOf("userId" to partner))) }
            connect()
        }
        assertTrue(server.awaitOnline(partner))
        try {
            launchApp(server).use { sc ->
                scenario = sc
                compose.signIn("01733333333", "64646", "Mousumi")
                compose.onNodeWithContentDescription("Messages").performClick()
                compose.waitForText("Nasrin Jahan")
                compose.waitForText("Kabir Hossain")
                compose.onNodeWithText("Kabir Hossain").performClick()
                // The chat list shows the last message too: the chat is open once the list has gone
                compose.waitUntil(10_000) { compose.onAllNodesWithText("Nasrin Jahan").fetchSemanticsNodes().isEmpty() }
                compose.waitForText("Lunch at one?")
                // React: stored on the message, and the partner's socket gets it.
                val asked = CHAT.messages.first { it["message"] == "Lunch at one?" && it["receiverId"] == me }
                longPressFor("Lunch at one?", "👍")
                compose.onNodeWithText("👍").performClick()
                compose.waitUntil(10_000) {
                    compose.onAllNodesWithText("x").fetchSemanticsNodes()
                    // The partner's socket must get a message_reactions event for this message id
                    // whose reactions array contains the emoji.
                    received.any { (e, j) -> e == "message_reactions" && j.optLong("messageId") == asked["id"] && j.getJSONArray("reactions").toString().contains("👍") }
                }
                // The stored record holds exactly one reaction, by this user, with that emoji.
                assertEquals(listOf(mapOf("userId" to me, "emoji" to "👍")), asked["reactions"])
                compose.waitForText("👍")
                // Forward it to another chat.
                longPressFor("Lunch at one?", "Forward")
                compose.onNodeWithText("Forward").performClick()
                compose.waitForText("Forward to")
                compose.onNodeWithText("Nasrin Jahan").performClick()
                compose.waitUntil(15_000) {
                    compose.onAllNodesWithText("x").fetchSemanticsNodes()
                    // The forwarded copy is a new message from this user to the other contact with
                    // the same text.
                    CHAT.messages.any { it["message"] == "Lunch at one?" && it["senderId"] == me && it["receiverId"] == friend }
                }
                // Delete one of ours for everyone: the partner's socket gets the deletion.
                compose.onNodeWithText("Message").performTextInput("Running late")
                compose.onNodeWithContentDescription("Send").performClick()
                compose.waitUntil(15_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.messages.any { it["message"] == "Running late" && it["senderId"] == me } }
                // Kept as a reference to the stored map, so the in-place rewrite checked below
                // shows through it.
                val late = CHAT.messages.first { it["message"] == "Running late" && it["senderId"] == me }
                // Waits for the Sent tick so the message has its server id before the delete menu
                // is used.
                compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Sent").fetchSemanticsNodes().isNotEmpty() }
                longPressFor("Running late", "Delete")
                compose.onNodeWithText("Delete").performClick()
                compose.waitForText("Delete for everyone")
                compose.onNodeWithText("Delete for everyone").performClick()
                compose.waitUntil(10_000) {
                    compose.onAllNodesWithText("x").fetchSemanticsNodes()
                    // The deletion event must name this message and carry forEveryone true.
                    received.any { (e, j) -> e == "message_deleted" && j.optLong("messageId") == late["id"] && j.optBoolean("forEveryone") }
                }
                // The server keeps the record but replaces its text with the deletion notice.
                assertEquals("This message was deleted", late["message"])
                compose.waitForText("This message was deleted")
                shot("chat-react-delete")
                compose.onNodeWithContentDescription("Back").performClick()
                compose.waitForText("Kabir Hossain")
            }
        } finally {
            socket.close()
        }
    }

    @Test
    fun chatWithSupportAndSendMyLocation() {
        val me = server.addUser("01766666666", null, "Farida Yasmin", "97979")
        // The support account is created with a null PIN; it only receives and sends seeded
        // messages.
        val support = server.addUser("01777777777", null, "Velvirex Support", null)
        seedMessage(support, me, "Hello from Velvirex Support, how can we help?")
        // The device knows where it is, and the app may ask.
        val app: Application = ApplicationProvider.getApplicationContext()
        // Granted up front so Send location reads the position without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The fix is stamped with the current time, so it reads as a fresh position.
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 23.8103; longitude = 90.4125; time = System.currentTimeMillis() })
        launchApp(server).use { sc ->
            scenario = sc
            compose.signIn("01766666666", "97979", "Farida")
            compose.onNodeWithContentDescription("Messages").performClick()
            compose.waitForText("Velvirex Support")
            compose.onNodeWithText("Velvirex Support").performClick()
            // The support chat shows its own Contact Support header, unlike an ordinary chat.
            compose.waitForText("Contact Support")
            compose.waitForText("Hello from Velvirex Support, how can we help?")
            compose.onNodeWithText("Message").performTextInput("My parcel is late")
            compose.onNodeWithContentDescription("Send").performClick()
            compose.waitUntil(15_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.messages.any { it["message"] == "My parcel is late" && it["receiverId"] == support } }
            compose.onNodeWithContentDescription("Send location").performClick()
            // The expected text carries the simulated latitude and longitude, in that order, as
            // the map query.
            val where = "📍 My location: https://maps.google.com/?q=23.8103,90.4125"
            compose.waitUntil(15_000) {
                compose.onAllNodesWithText("x").fetchSemanticsNodes()
                CHAT.messages.any { it["message"] == where && it["senderId"] == me && it["receiverId"] == support }
            }
            compose.waitForText(where)
            shot("chat-support-location")
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitForText("Velvirex Support")
        }
    }

    /**
     * The partner's own new socket, collecting the messages delivered to it (for the same address IO.socket otherwise
     * hands back the previous test's socket, with its listeners).
     */
    private fun partnerSocket(partner: Int, received: MutableList<JSONObject>) = IO.socket("http://127.0.0.1:${server.port}", IO.Options().apply { forceNew = true }).apply {
        // Each delivered new_message payload is collected for the test to match by id and file
        // path.
        on("new_message") { args -> received.add(args[0] as JSONObject) }
        // Registers the partner's id on each connect, so the server routes messages for the
        // partner here.
        on(io.socket.client.Socket.EVENT_CONNECT) { emit("register_user", JSONObject(mapOf("userId" to partner))) }
        connect()
    }

    /**
     * Signs in, opens Messages, finds the partner by first name and opens an empty chat; it
     * requires that the two users have no messages yet.
     */
    private fun openChatWith(account: String, pin: String, firstName: String, partnerFirstName: String, partnerName: String) {
        compose.signIn(account, pin, firstName)
        compose.onNodeWithContentDescription("Messages").performClick()
        // The chat store outlives test classes, whose user ids repeat: the list may hold others' conversations.
        compose.waitForText("Search chats or people")
        // Searching by first name narrows the list to the partner even when other tests'
        // conversations are listed.
        compose.onNodeWithText("Search chats or people").performTextInput(partnerFirstName)
        compose.waitForText(partnerName)
        compose.onNodeWithText(partnerName).performClick()
        compose.waitForText("No messages yet. Say hello!")
    }

    @Test
    fun recordAVoiceNoteSendItAndPlayItWithSeek() {
        val me = server.addUser("01989898989", null, "Popy Akter", "46802")
        val partner = server.addUser("01990909090", null, "Sohel Rana", "57913")
        // What the microphone hears: an m4a (ftyp box) of 8 seconds.
        val sound = byteArrayOf(0, 0, 0, 24) + "ftypM4A ".toByteArray() + ByteArray(500) { (it % 97).toByte() }
        // The MicrophoneStandIn shadow hands these bytes to the app as the recording.
        MicrophoneStandIn.sound = sound
        // Every source the shadow player opens reports a duration of 8,000 ms and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(8_000, 0) }
        val received = CopyOnWriteArrayList<JSONObject>()
        val socket = partnerSocket(partner, received)
        assertTrue(server.awaitOnline(partner))
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        try {
            launchApp(server).use { sc ->
                scenario = sc
                openChatWith("01989898989", "46802", "Popy", "Sohel", "Sohel Rana")
                compose.onNodeWithContentDescription("Record voice message").performClick()
                compose.waitForText("Recording…")
                // Notes under a second are dropped.
                Thread.sleep(1_200)
                // Both the real clock and the main looper's clock move 1.2 s, past the one-second
                // minimum whichever clock the recorder reads.
                ShadowLooper.idleMainLooper(1_200, TimeUnit.MILLISECONDS)
                compose.onNodeWithText("Send").performClick()
                compose.waitUntil(20_000) { compose.waitForIdle(); CHAT.messages.any { it["senderId"] == me && it["type"] == "voice" } }
                val note = CHAT.messages.single { it["senderId"] == me && it["type"] == "voice" }
                assertEquals(partner, note["receiverId"])
                // The uploaded file must equal the recorded bytes exactly, so the note is sent
                // unchanged.
                assertTrue(Files.readAllBytes(server.uploadsDir.resolve((note["voicePath"] as String).removePrefix("/uploads/"))).contentEquals(sound))
                // The partner's socket must get the note with the same id and voicePath.
                compose.waitUntil(15_000) { received.any { it.optLong("id") == note["id"] && it.optString("voicePath") == note["voicePath"] } }
                // Play it, then seek to the middle: the player goes on from there.
                compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Sent").fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithContentDescription("Play voice message").performClick()
                compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Pause").fetchSemanticsNodes().isNotEmpty() }
                // The seek slider is the node that offers a SetProgress action.
                val slider = SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)
                // Seeks to half of the 8 s note, 4,000 ms.
                compose.onNode(slider).performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
                // Advances the main looper by one second so the player moves on from the seek
                // point.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
                // Reads the slider's current fraction, or 0 when no slider or range info is
                // present.
                fun progress() = compose.onAllNodes(slider).fetchSemanticsNodes().firstOrNull()?.config?.get(SemanticsProperties.ProgressBarRangeInfo)?.current ?: 0f
                // From 4,000 ms, a further second gives about 5,000 ms, 0.625 of the note: above
                // 0.55 proves playback went on from the seek, below 0.8 proves it did not jump
                // further.
                compose.waitUntil(5_000) { progress() > 0.55f }
                assertTrue("progress ${progress()}", progress() < 0.8f)
                shot("chat-voice-playing")
                compose.onNodeWithContentDescription("Back").performClick()
                compose.waitForText("Sohel Rana")
            }
        } finally {
            socket.close()
        }
    }

    @Test
    fun sendAVideoAndPlayItInThePlayer() {
        val me = server.addUser("01991919191", null, "Dina Paul", "35791")
        val partner = server.addUser("01992929292", null, "Hasan Ali", "46813")
        // The picked clip's bytes, later compared with the upload and with the player's file.
        val clip = byteArrayOf(0, 0, 0, 24) + "ftypmp42".toByteArray() + ByteArray(2_000) { (it % 251).toByte() }
        val uri = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/2/9")
        shadowOf(ApplicationProvider.getApplicationContext<Context>().contentResolver).registerInputStream(uri, ByteArrayInputStream(clip))
        // Every source the shadow player opens reports 5,000 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5_000, 0) }
        val received = CopyOnWriteArrayList<JSONObject>()
        val socket = partnerSocket(partner, received)
        assertTrue(server.awaitOnline(partner))
        try {
            launchApp(server).use { sc ->
                scenario = sc
                openChatWith("01991919191", "35791", "Dina", "Hasan", "Hasan Ali")
                compose.onNodeWithContentDescription("Attach").performClick()
                compose.waitForText("Video")
                compose.onNodeWithText("Video").performClick()
                sc.onActivity { a ->
                    val pick = shadowOf(a).nextStartedActivityForResult
                    shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
                }
                // Video bytes come from the registered URI once the picker's result is answered.
                compose.waitUntil(20_000) { compose.waitForIdle(); CHAT.messages.any { it["senderId"] == me && it["type"] == "video" } }
                val video = CHAT.messages.single { it["senderId"] == me && it["type"] == "video" }
                assertEquals(partner, video["receiverId"])
                // The stored file equals the picked bytes, so the clip is uploaded unchanged.
                assertTrue(Files.readAllBytes(server.uploadsDir.resolve((video["videoPath"] as String).removePrefix("/uploads/"))).contentEquals(clip))
                // The partner's socket must get the video with the same id and videoPath.
                compose.waitUntil(15_000) { received.any { it.optLong("id") == video["id"] && it.optString("videoPath") == video["videoPath"] } }
                // The player opens on the clip and plays it once the device's decoder has it ready; pause stops it.
                compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Play video").fetchSemanticsNodes().size == 1 }
                compose.onNodeWithContentDescription("Play video").performClick()
                compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Play").fetchSemanticsNodes().isNotEmpty() }
                // Depth-first search of a view tree that returns the first VideoView found, or
                // null if there is none.
                fun View.videoView(): VideoView? = this as? VideoView
                    ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).videoView() } }
                // The player is a dialog; its window's views hold the VideoView whose shadow is
                // inspected.
                val player = shadowOf(ShadowDialog.getLatestDialog().window!!.decorView.videoView()!!)
                // The player is given a local file whose bytes equal the clip.
                assertTrue(File(player.videoURIString).readBytes().contentEquals(clip))
                // The shadow VideoView does not prepare media itself; the test prepares a
                // MediaPlayer on the same path and hands it to the prepared listener.
                player.onPreparedListener.onPrepared(MediaPlayer().apply { setDataSource(player.videoURIString); prepare() })
                compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Pause").fetchSemanticsNodes().isNotEmpty() }
                // Once prepared, the view was told to start playing.
                assertEquals(ShadowVideoView.START, player.currentVideoState)
                shot("chat-video-player")
                compose.onNodeWithContentDescription("Pause").performClick()
                compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Play").fetchSemanticsNodes().isNotEmpty() }
                // The Pause button moved the view to the paused state.
                assertEquals(ShadowVideoView.PAUSE, player.currentVideoState)
                compose.onNodeWithContentDescription("Close").performClick()
                // No Play control left means the player dialog has closed.
                compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Play").fetchSemanticsNodes().isEmpty() }
                compose.onNodeWithContentDescription("Back").performClick()
                compose.waitForText("Hasan Ali")
            }
        } finally {
            socket.close()
        }
    }
}
