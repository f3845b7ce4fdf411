package com.velvirex.userapp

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
}
