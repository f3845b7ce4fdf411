package com.velvirex.userapp

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.velvirex.userapp.utils.VelvirexMediaStore
import io.socket.client.IO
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

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatTest {
    companion object {
        lateinit var server: StandInServer
        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule()

    private var scenario: androidx.test.core.app.ActivityScenario<MainActivity>? = null

    private fun shot(name: String) {
        compose.waitForIdle()
        scenario?.onActivity { activity ->
            val view = activity.window.decorView
            val bmp = android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888)
            view.draw(android.graphics.Canvas(bmp))
            File("target/screenshots").mkdirs()
            File("target/screenshots/$name.png").outputStream().use { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Test
    fun sendAndReceiveFromHomesMessagesIcon() {
        val me = server.addUser("01911111111", null, "Nadia Islam", "13579")
        val partner = server.addUser("01922222222", null, "Karim Uddin", "24680")
        launchApp(server).use { sc ->
            scenario = sc
            compose.signIn("01911111111", "13579", "Nadia")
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
            compose.waitUntil(15_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.messages.any { it["message"] == "Hello Karim" } }
            compose.waitForText("Hello Karim")
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Sent").fetchSemanticsNodes().isNotEmpty() }
            val sent = CHAT.messages.first { it["message"] == "Hello Karim" }
            assertEquals(me, sent["senderId"]); assertEquals(partner, sent["receiverId"])
            // the partner answers
            val reply = linkedMapOf<String, Any?>("id" to CHAT.nextId.getAndIncrement(), "message" to "Hi Nadia",
                "timestamp" to java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString(), "senderId" to partner, "receiverId" to me,
                "type" to "text", "status" to "SENT", "senderName" to "Karim Uddin")
            CHAT.messages.add(reply)
            server.emitTo(me, "new_message", reply)
            compose.waitForText("Hi Nadia")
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
            compose.waitUntil(15_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.messages.any { it["message"] == "How are you?" && it["replyToId"] != null } }
            compose.waitForText("How are you?")
            shot("chat-reply")
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitForText("Karim Uddin")
            compose.waitForText("How are you?")
            shot("chat-list")
        }
    }

    @Test
    fun muteArchiveAndUnarchiveAConversation() {
        val me = server.addUser("01933333333", null, "Sumi Akter", "11223")
        val karim = server.addUser("01944444444", null, "Karim Hossain", "22334")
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
            compose.waitUntil(10_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.flags["$me:$karim"]?.get("isMuted") == true }
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Muted").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Karim Hossain").performTouchInput { longClick() }
            compose.waitForText("Archive")
            compose.onNodeWithText("Archive").performClick()
            compose.waitForText("No conversations yet")
            compose.onNodeWithContentDescription("Chat options").performClick()
            compose.waitForText("Archived chats")
            compose.onNodeWithText("Archived chats").performClick()
            compose.waitForText("Unarchive")
            shot("archived")
            compose.onNodeWithText("Unarchive").performClick()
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
            compose.onNodeWithText("Create Group").performSemanticsAction(SemanticsActions.OnClick)
            compose.waitForText("Karim Sheikh, Rina Sen")
            compose.onNodeWithText("Message").performTextInput("Hello group")
            compose.onNodeWithContentDescription("Send").performClick()
            compose.waitUntil(15_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.messages.any { it["message"] == "Hello group" && it["groupId"] != null } }
            val group = CHAT.groups.values.single { it["userName"] == "Karim Sheikh, Rina Sen" }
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
            val msg = linkedMapOf<String, Any?>("id" to CHAT.nextId.getAndIncrement(), "message" to "Are you free?",
                "timestamp" to java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString(), "senderId" to partner, "receiverId" to me,
                "type" to "text", "status" to "SENT", "senderName" to "Rafiq Ahmed")
            CHAT.messages.add(msg)
            server.emitTo(me, "new_message", msg)
            val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
            compose.waitUntil(15_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); notifications.allNotifications.isNotEmpty() }
            val reply = notifications.allNotifications.flatMap { it.actions.orEmpty().toList() }.single { !it.remoteInputs.isNullOrEmpty() }
            val fill = android.content.Intent()
            android.app.RemoteInput.addResultsToIntent(reply.remoteInputs, fill,
                android.os.Bundle().apply { putCharSequence(reply.remoteInputs[0].resultKey, "Yes, call me") })
            reply.actionIntent.send(context, 0, fill)
            compose.waitUntil(15_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.messages.any { it["message"] == "Yes, call me" } }
            val sent = CHAT.messages.single { it["message"] == "Yes, call me" }
            assertEquals(me, sent["senderId"]); assertEquals(partner, sent["receiverId"])
        }
    }

    @Test
    fun scheduledCleanupDeletesChatsOlderThan90Days() {
        val me = server.addUser("01934343434", null, "Mita Das", "16180")
        val recent = java.time.Instant.now().minus(java.time.Duration.ofDays(10)).truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString()
        launchApp(server) { ctx ->
            runBlocking {
                ChatRepository(ctx).saveMessage(ChatMessage("Old news", "2020-01-05T10:00:00.000Z", false).apply { id = 901; senderId = 77; receiverId = me })
                ChatRepository(ctx).saveMessage(ChatMessage("Still fresh", recent, false).apply { id = 902; senderId = 77; receiverId = me })
            }
        }.use { sc ->
            scenario = sc
            val context: Context = ApplicationProvider.getApplicationContext()
            val wm = WorkManagerImpl.getInstance(context)
            val work = wm.getWorkInfosForUniqueWork("chat_cleanup").get().single()
            val spec = runBlocking(kotlinx.coroutines.Dispatchers.IO) { wm.workDatabase.workSpecDao().getWorkSpec(work.id.toString())!! }
            assertTrue(spec.isPeriodic)
            val params = WorkerParameters(work.id, Data.EMPTY, work.tags, WorkerParameters.RuntimeExtras(), 0, 0,
                wm.configuration.executor, wm.configuration.workerCoroutineContext, wm.workTaskExecutor, wm.configuration.workerFactory,
                WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor), WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor))
            val worker = wm.configuration.workerFactory.createWorkerWithDefaultFallback(context, spec.workerClassName, params)!!
            assertEquals(ListenableWorker.Result.success(), worker.startWork().get())
            val left = runBlocking { ChatDatabase.getInstance(context).messageDao().getMessagesSync(me) }.map { it.content }
            assertEquals(listOf("Still fresh"), left)
        }
    }

    @Test
    fun sendAPhotoFromTheGalleryAndOneFromTheCamera() {
        val me = server.addUser("01945454545", null, "Ruma Begum", "97531")
        val partner = server.addUser("01956565656", null, "Jamal Mia", "86420")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/7")
        shadowOf(ApplicationProvider.getApplicationContext<Context>().contentResolver).registerInputStream(uri, ByteArrayInputStream(png))
        // The partner's own socket.
        val received = CopyOnWriteArrayList<JSONObject>()
        val socket = IO.socket("http://127.0.0.1:${server.port}").apply {
            on("new_message") { args -> received.add(args[0] as JSONObject) }
            on(io.socket.client.Socket.EVENT_CONNECT) { emit("register_user", JSONObject(mapOf("userId" to partner))) }
            connect()
        }
        assertTrue(server.awaitOnline(partner))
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
                sc.onActivity { a ->
                    val pick = shadowOf(a).nextStartedActivityForResult
                    shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
                }
                compose.waitUntil(20_000) { compose.waitForIdle(); CHAT.messages.any { it["senderId"] == me && it["type"] == "image" } }
                // Then one from the camera.
                compose.onNodeWithContentDescription("Camera").performClick()
                sc.onActivity { a ->
                    val camera = shadowOf(a).nextStartedActivityForResult
                    shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888)))
                }
                compose.waitUntil(20_000) { compose.waitForIdle(); CHAT.messages.count { it["senderId"] == me && it["type"] == "image" } == 2 }
                val sent = CHAT.messages.filter { it["senderId"] == me && it["type"] == "image" }
                // Stored as the app compressed them: JPEGs of the pictures' sizes, for the partner.
                val sizes = sent.map { m ->
                    assertEquals(partner, m["receiverId"])
                    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    val bytes = Files.readAllBytes(server.uploadsDir.resolve((m["imageUrl"] as String).removePrefix("/uploads/")))
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
                    assertEquals("image/jpeg", bounds.outMimeType)
                    bounds.outWidth to bounds.outHeight
                }
                assertEquals(listOf(40 to 30, 32 to 24), sizes)
                compose.waitUntil(15_000) { sent.all { m -> received.any { it.optLong("id") == m["id"] && it.optString("imageUrl") == m["imageUrl"] } } }
                compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Photo").fetchSemanticsNodes().size == 2 }
                shot("chat-photo-sent")
                compose.onNodeWithContentDescription("Back").performClick()
                compose.waitForText("Jamal Mia")
            }
        } finally {
            socket.close()
        }
    }

    @Test
    fun viewSaveAndOpenReceivedMedia() {
        val me = server.addUser("01967676767", null, "Shila Roy", "19283")
        val partner = server.addUser("01978787878", null, "Babul Sarkar", "28374")
        val jpegs = listOf(64 to 48, 48 to 64).map { (w, h) ->
            ByteArrayOutputStream().also { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        }
        val pdf = ("%PDF-1.4\n" + "Invoice 42 ".repeat(12)).toByteArray()
        // The partner sends two photos and a document through the same multipart endpoints.
        val http = OkHttpClient()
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
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Photo").fetchSemanticsNodes().size == 2 }
            // The album opens the gallery on the tapped photo; a photo also takes a double tap, so its tap counts
            // once the double-tap time has passed.
            compose.onAllNodesWithContentDescription("Photo")[0].performClick()
            compose.waitRunning("1 / 2")
            compose.onNodeWithText("Next").performClick()
            compose.waitForText("2 / 2")
            shot("chat-gallery")
            compose.onNodeWithContentDescription("Close").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("2 / 2").fetchSemanticsNodes().isEmpty() }
            // Save: the photo is downloaded into the app's media folder.
            compose.onAllNodesWithContentDescription("Photo")[0].performTouchInput { longClick() }
            compose.waitForText("Save")
            compose.onNodeWithText("Save").performClick()
            compose.waitUntil(20_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() == "Saved to Velvirex media" }
            val images = VelvirexMediaStore.dir(app, VelvirexMediaStore.Kind.IMAGE).listFiles().orEmpty()
            assertTrue(images.any { it.readBytes().contentEquals(jpegs[0]) })
            // Open with: the document goes to another app through the FileProvider.
            compose.onNodeWithText("invoice.pdf").performClick()
            var opened: Intent? = null
            compose.waitUntil(20_000) {
                compose.waitForIdle()
                while (opened == null) opened = (shadowOf(app).nextStartedActivity ?: break).takeIf { it.action == Intent.ACTION_VIEW }
                opened != null
            }
            assertEquals(Intent.ACTION_VIEW, opened!!.action)
            assertEquals("com.velvirex.userapp.fileprovider", opened!!.data!!.authority)
            assertTrue(app.contentResolver.openInputStream(opened!!.data!!)!!.use { it.readBytes() }.contentEquals(pdf))
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitForText("Babul Sarkar")
        }
    }
}
