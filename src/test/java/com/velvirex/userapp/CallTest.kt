/*
 * Exercises voice calls between the signed-in app and a second party, Partner. Partner opens its
 * own Socket.IO connection to the StandInServer and records the events that reach it. Incoming
 * calls start with Partner's HTTP invite and ring through the Telecom shadow into
 * IncomingCallActivity. Outgoing calls start from the chat's Voice call button, and Partner
 * answers with call_response. nextStarted takes the screens the app starts from the application's
 * started-activity queue, and ActivityScenario launches them by hand. Each test checks the status
 * history CALLS keeps for the room.
 */
package com.velvirex.userapp

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.telecom.TelecomManager
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.CALLS
import com.velvirex.stub.StandInServer
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.velvirex.userapp.activities.ActiveCallActivity
import com.velvirex.userapp.activities.CallEndedActivity
import com.velvirex.userapp.activities.IncomingCallActivity
import com.velvirex.userapp.activities.OutgoingCallActivity
import com.velvirex.userapp.ui.home.CallViewModel
import androidx.lifecycle.ViewModelProvider
import com.velvirex.userapp.utils.CallManager
import com.velvirex.userapp.services.VoiceConnectionService
import com.velvirex.userapp.utils.SocketManager
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CallTest {
    /**
     * One server for the class; the CALLS history it keeps, keyed by room id, carries over, so
     * tests that name their rooms use distinct ones.
     */
    companion object {
        lateinit var server: StandInServer
        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule()

    // The socket singleton outlives a test's application; a disconnected one connects anew for the next test.
    @After fun closeSocket() { SocketManager.getInstance().disconnect(); CallManager.clearActiveCall() }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * The second party: its own Socket.IO connection, recording what reaches it (a new one: for the same address
     * IO.socket otherwise hands back the previous test's socket, with its listeners, to reconnect).
     */
    private inner class Partner(val id: Int) : AutoCloseable {
        // Appended from the socket's own threads while the test thread reads, hence a
        // copy-on-write list.
        val events = CopyOnWriteArrayList<Pair<String, JSONObject>>()
        val socket: Socket = IO.socket("http://127.0.0.1:${server.port}", IO.Options().apply { forceNew = true }).apply {
            // Listeners go on before connect(), so nothing sent right after connecting is missed;
            // each records the event name with its first argument.
            listOf("incoming_call", "call_status_update", "webrtc_signal", "end_call_signal", "call_ended").forEach { e ->
                on(e) { args -> events.add(e to args[0] as JSONObject) }
            }
            // Registers this partner's id on every connect, reconnects included. The init block
            // then waits until the server reports it online.
            on(Socket.EVENT_CONNECT) { emit("register_user", JSONObject(mapOf("userId" to id))) }
            connect()
        }
        init { assertTrue(server.awaitOnline(id)) }

        // Each poll runs the app's pending main-thread work, so replies it sends can arrive. The
        // filter matches any payload by default.
        fun got(event: String, test: (JSONObject) -> Boolean = { true }) =
            compose.waitUntil(15_000) { ShadowLooper.idleMainLooper(); events.any { it.first == event && test(it.second) } }

        /** Rings the user through the app's invite endpoint. */
        fun call(to: Int, roomId: String) {
            val c = URL("http://127.0.0.1:${server.port}/api/v1/calls/initiate").openConnection() as HttpURLConnection
            c.requestMethod = "POST"; c.doOutput = true; c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(JSONObject(mapOf("roomId" to roomId, "callerId" to id, "receiverId" to to, "callType" to "audio")).toString().toByteArray()) }
            // A non-200 reply fails at once, rather than leaving got() to time out.
            assertEquals(200, c.responseCode)
        }

        /** Answers the ringing call as the callee's app does: call_response, which the server hands on to the caller. */
        fun respond(to: Int, roomId: String, status: String) {
            // from and to carry ids with type user. Status is whatever the test passes: ringing,
            // accepted or busy here.
            socket.emit("call_response", JSONObject(mapOf("from" to mapOf("id" to id, "type" to "user"), "to" to mapOf("id" to to, "type" to "user"),
                "status" to status, "roomId" to roomId)))
        }

        override fun close() { socket.disconnect() }
    }

    /** Signs in; the incoming call rings through Telecom, which shows VoiceConnectionService's incoming screen. */
    private fun ringFrom(partner: Partner, me: Int, roomId: String): ActivityScenario<IncomingCallActivity> {
        // The server's ringing update for this room must reach the caller before the Telecom side
        // is checked.
        partner.call(me, roomId)
        partner.got("call_status_update") { it.optString("roomId") == roomId && it.optString("status") == "ringing" }
        val telecom = shadowOf(app.getSystemService(Context.TELECOM_SERVICE) as TelecomManager)
        // Accepts the call Telecom last received. The connection returned must be the very one
        // VoiceConnectionService holds as current.
        val connection = telecom.allowIncomingCall(telecom.lastIncomingCall)
        assertTrue(connection === VoiceConnectionService.currentConnection)
        // Showing the connection's UI is expected to start IncomingCallActivity, whose intent is
        // captured and launched.
        connection!!.onShowIncomingCallUi()
        return ActivityScenario.launch(nextStarted(IncomingCallActivity::class.java))
    }

    /**
     * Drains started activities until one targets cls. Any started before it for other classes are
     * consumed and lost, and 15 s with no match fails the test.
     */
    private fun nextStarted(cls: Class<*>): Intent {
        var intent: Intent? = null
        compose.waitUntil(15_000) {
            ShadowLooper.idleMainLooper()
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            intent != null
        }
        return intent!!
    }

    private fun signedIn(phone: String, name: String, pin: String): Pair<Int, ActivityScenario<MainActivity>> {
        val me = server.addUser(phone, null, name, pin)
        // RECORD_AUDIO is granted through the lambda. The name's first word is what the greeting
        // is matched against.
        val sc = launchApp(server) { shadowOf(it as Application).grantPermissions(Manifest.permission.RECORD_AUDIO) }
        compose.signIn(phone, pin, name.substringBefore(' '))
        // The app's socket must be online for the server before any call is placed.
        assertTrue(server.awaitOnline(me, 15_000))
        return me to sc
    }

    @Test
    fun receiveACallAndDeclineIt() {
        val (me, sc) = signedIn("01931111111", "Nadia Islam", "13579")
        val partnerId = server.addUser("01932222222", null, "Karim Uddin", "24680")
        sc.use { Partner(partnerId).use { partner ->
            ringFrom(partner, me, "room-decline").use {
                compose.waitForText("Karim Uddin")
                compose.waitForText("Incoming voice call")
                compose.onNodeWithContentDescription("Decline").performClick()
                partner.got("call_status_update") { it.optString("status") == "rejected" }
                // CALLS keeps every status the room went through, in order.
                assertEquals(listOf("initiated", "ringing", "rejected"), CALLS["room-decline"]!!["statuses"])
            }
        } }
    }

    /** Opens the chat with the partner of this name. */
    private fun openChatWith(name: String) {
        compose.onNodeWithContentDescription("Messages").performClick()
        // The chat store outlives test classes, whose user ids repeat: the list may hold others' conversations.
        compose.waitForText("Search chats or people")
        // Only the first name is typed to filter the list; the full name is then tapped.
        compose.onNodeWithText("Search chats or people").performTextInput(name.substringBefore(' '))
        compose.waitForText(name)
        compose.onNodeWithText(name).performClick()
        // The chat counts as open once its Voice call button exists.
        compose.waitUntil(15_000) { compose.onAllNodesWithContentDescription("Voice call").fetchSemanticsNodes().isNotEmpty() }
    }

    /** Presses Voice call in the open chat: the invite reaches the partner; returns its room and the ringing screen. */
    private fun placeCall(partner: Partner, me: Int): Pair<String, ActivityScenario<OutgoingCallActivity>> {
        // Events already recorded are skipped, so an invite from an earlier call in the same test
        // is not taken for this one.
        val before = partner.events.size
        compose.onNodeWithContentDescription("Voice call").performClick()
        val invite = { e: Pair<String, JSONObject> -> e.first == "incoming_call" && e.second.optString("callerId") == me.toString() }
        compose.waitUntil(15_000) { partner.events.drop(before).any(invite) }
        // The room id is the app's, read from the invite the partner received.
        val roomId = partner.events.drop(before).first(invite).second.getString("roomId")
        return roomId to ActivityScenario.launch(nextStarted(OutgoingCallActivity::class.java))
    }

    private fun ActivityScenario<OutgoingCallActivity>.shows(test: (OutgoingCallActivity) -> Boolean) = compose.waitUntil(15_000) {
        // Polls a condition on the live activity, running the main looper first so posted UI
        // changes apply.
        ShadowLooper.idleMainLooper(); var ok = false; onActivity { ok = test(it) }; ok
    }

    @Test
    fun callAPartnerFromTheChatWhoAnswersMuteDialAndHangUp() {
        val (me, sc) = signedIn("01941111111", "Nadia Islam", "13579")
        val partnerId = server.addUser("01942222222", null, "Karim Uddin", "24680")
        sc.use { Partner(partnerId).use { partner ->
            openChatWith("Karim Uddin")
            val (roomId, outgoing) = placeCall(partner, me)
            outgoing.use { call ->
                call.shows { it.findViewById<TextView>(R.id.tvReceiverName).text == "Karim Uddin" }
                // check_user_status: the partner is online
                call.shows { it.findViewById<View>(R.id.vStatusDot).backgroundTintList?.defaultColor == Color.parseColor("#10B981") }
                // Ringing and then accepted, in order. The first changes the status text; the
                // second starts the active call screen.
                partner.respond(me, roomId, "ringing")
                call.shows { it.findViewById<TextView>(R.id.tvCallStatus).text == "Ringing" }
                partner.respond(me, roomId, "accepted")
                // Acceptance must start ActiveCallActivity as the caller, for this room.
                val active = nextStarted(ActiveCallActivity::class.java)
                assertEquals(roomId, active.getStringExtra("room_id"))
                assertTrue(active.getBooleanExtra("is_caller", false))
                assertEquals(listOf("initiated", "ringing", "accepted"), CALLS[roomId]!!["statuses"])
                ActivityScenario.launch<ActiveCallActivity>(active).use { activeCall ->
                    // The overlay's buttons in order: mute, hang up, speaker, keypad (minimise has a description)
                    val controls = compose.onAllNodes(hasClickAction() and hasAnySibling(hasContentDescription("Minimize Call")))
                    // Mute and then speaker; both flags are read back from the activity's
                    // CallViewModel.
                    controls[0].performClick()
                    controls[2].performClick()
                    activeCall.onActivity { ViewModelProvider(it)[CallViewModel::class.java].let { vm -> assertTrue(vm.isMuted && vm.isSpeakerOn) } }
                    controls[3].performClick()
                    // Three keypad presses must show as 10# before the keypad is closed.
                    listOf("1", "0", "#").forEach { compose.onNodeWithText(it).performClick() }
                    compose.waitForText("10#")
                    compose.onNodeWithText("DONE").performClick()
                    // Hang up: the partner must get end_call_signal for this room, the ended
                    // screen must start, and ended must be the room's last status.
                    controls[1].performClick()
                    partner.got("end_call_signal") { it.optString("roomId") == roomId }
                    nextStarted(CallEndedActivity::class.java)
                    assertEquals("ended", (CALLS[roomId]!!["statuses"] as List<*>).last())
                }
            }
        } }
    }

    @Test
    fun aCallToABusyLineOrThatNobodyAnswersEnds() {
        val (me, sc) = signedIn("01951111111", "Nadia Islam", "13579")
        val partnerId = server.addUser("01952222222", null, "Kamal Hossain", "24680")
        sc.use { Partner(partnerId).use { partner ->
            openChatWith("Kamal Hossain")
            placeCall(partner, me).let { (roomId, outgoing) -> outgoing.use { call ->
                partner.respond(me, roomId, "busy")
                // Busy from the partner shows Line Busy; no ended screen is awaited in this case.
                call.shows { it.findViewById<TextView>(R.id.tvCallStatus).text == "Line Busy" }
            } }
            // Unanswered for 45 s: the ended screen says so, and the invite is withdrawn from the partner
            placeCall(partner, me).let { (roomId, outgoing) -> outgoing.use { call ->
                partner.respond(me, roomId, "ringing")
                call.shows { it.findViewById<TextView>(R.id.tvCallStatus).text == "Ringing" }
                // Moves the main looper 45 s forward, so the unanswered timeout fires and the
                // ended screen reports No Answer.
                ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS)
                assertEquals("No Answer", nextStarted(CallEndedActivity::class.java).getStringExtra("status"))
                // One more second lets the withdrawal reach the partner as call_ended, and the
                // room's last status becomes cancelled.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
                partner.got("call_ended") { it.optString("roomId") == roomId }
                assertEquals(listOf("initiated", "ringing", "cancelled"), CALLS[roomId]!!["statuses"])
            } }
        } }
    }
    @Test
    fun answerACallGetItsMediaAndTheCallerHangsUp() {
        val (me, sc) = signedIn("01961111111", "Nadia Islam", "13579")
        val partnerId = server.addUser("01962222222", null, "Rashed Khan", "24680")
        // Signals from the partner are addressed to the app's user as an id with type user.
        val to = mapOf("id" to me, "type" to "user")
        sc.use { Partner(partnerId).use { partner ->
            ringFrom(partner, me, "room-answer").use {
                compose.waitForText("Rashed Khan")
                compose.onNodeWithContentDescription("Answer").performClick()
                partner.got("call_status_update") { it.optString("status") == "accepted" }
                ActivityScenario.launch<ActiveCallActivity>(nextStarted(ActiveCallActivity::class.java)).use {
                    // media_ready must reach the partner once the app has opened the active call.
                    partner.got("call_status_update") { it.optString("status") == "media_ready" }
                    // The partner offers media, as a real peer does; the app answers through the signalling
                    partner.socket.emit("webrtc_signal", JSONObject(mapOf("roomId" to "room-answer", "to" to to,
                        "signal" to mapOf("type" to "offer", "sdp" to "v=0 audio offer"))))
                    // The app must reply to the offer with a signal of type answer.
                    partner.got("webrtc_signal") { it.optJSONObject("signal")?.optString("type") == "answer" }
                    // The caller ending the call must bring up the ended screen.
                    partner.socket.emit("end_call_signal", JSONObject(mapOf("roomId" to "room-answer", "to" to to)))
                    nextStarted(CallEndedActivity::class.java)
                    // take(5) compares only the first five statuses, so any recorded after ended
                    // do not matter.
                    assertEquals(listOf("initiated", "ringing", "accepted", "media_ready", "ended"), CALLS["room-answer"]!!["statuses"].let { it as List<*> }.take(5))
                }
            }
        } }
    }
}
