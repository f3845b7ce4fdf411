/*
 * Runs the courier flows end to end against a local test server that the class starts once and
 * shares across its tests: a three-stop parcel paid from the wallet, resuming a minimised
 * delivery, opening a quote from a view link, and chatting with the rider. Each test seeds its own
 * user, and sometimes an order, straight into server.state. It then drives the Compose UI and
 * checks both the screen and the server's stored order and balance. The private helpers assume a
 * fixed screen order: sign in, open Courier, pick each stop's place, then fill its receiver.
 */
package com.velvirex.userapp

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.CHAT
import com.velvirex.stub.StandInServer
import com.velvirex.stub.assignRider
import com.velvirex.stub.haversineKm
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.util.Collections

/** Sending a parcel over several stops, minimising and resuming the delivery, and a shared quote link. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CourierTest {

    /**
     * One server serves every test in the class, so each test signs up a different phone number.
     * Its lateinit field throws if read before startServer runs.
     */
    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    /**
     * The same rule drives whichever activity is open, whether it came from launchApp or from
     * ActivityScenario.launch in the link test.
     */
    @get:Rule val compose = appComposeRule()

    /**
     * Waiting for the Courier tile marks that Home has loaded, so callers can tap services right
     * away.
     */
    private fun logIn(phone: String, pin: String) {
        compose.signIn(phone, pin, "Tania")
        compose.waitForText("Courier")
    }

    /** Picks a stop's place from the search sheet; its details screen opens. */
    private fun placeStop(hint: String, query: String, place: String) {
        compose.onNodeWithText(hint).performClick()
        compose.waitForText("Search address")
        compose.onNodeWithText("Search address").performTextInput(query)
        compose.waitRunning(place)
        compose.onNodeWithText(place).performClick()
    }

    /**
     * Fills the receiver fields on the Parcel Details screen that placeStop opens, so it must
     * follow placeStop for a mid or drop-off stop.
     */
    private fun receiver(name: String, phone: String) {
        compose.waitForText("Parcel Details")
        compose.onNodeWithText("Receiver full name").performTextInput(name)
        compose.onNodeWithText("Receiver phone number").performTextInput(phone)
        // Runs the click action directly instead of injecting a touch, so it works even when Save
        // lies outside the visible bounds.
        compose.onNodeWithText("Save").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForText("Add Stop")
    }

    @Test
    fun sendAParcelOverThreeStopsPaidFromTheWallet() {
        // addUser returns the new user's id, which later matches orders to this user via their
        // user_id entry.
        val id = server.addUser("01933333333", null, "Tania Sultana", "11223")
        server.state.user(id)!!.balance = 1000.0
        // Gulshan 1 Circle -> Banani Road 11 -> Dhanmondi 27, two parcels of 1 kg
        val km = haversineKm(23.7808, 90.4163, 23.7937, 90.4066) + haversineKm(23.7937, 90.4066, 23.7561, 90.3742)
        // Base 50, 15 per km and 10 more, rounded to two places. For example, 123.456 becomes
        // 12345.6, which rounds to 12346 and gives 123.46.
        val total = Math.round((50 + 15 * km + 10) * 100) / 100.0
        launchApp(server).use {
            logIn("01933333333", "11223")
            compose.onNodeWithText("Courier").performClick()
            compose.waitForText("Add Stop")
            placeStop("Select pickup location", "Gulshan", "Gulshan 1 Circle")
            compose.waitForText("Pickup Details")
            compose.onNodeWithText("Save").performSemanticsAction(SemanticsActions.OnClick)
            compose.waitForText("+ Add Stop")
            compose.onNodeWithText("+ Add Stop").performClick()
            compose.waitForText("Select mid-stop location")
            placeStop("Select mid-stop location", "Banani", "Banani Road 11")
            receiver("Rumi Akter", "01811111111")
            placeStop("Select drop-off location", "Dhanmondi", "Dhanmondi 27")
            receiver("Sabbir Khan", "01822222222")
            compose.onNodeWithText("Next").performSemanticsAction(SemanticsActions.OnClick)

            compose.waitForText("Review Order")
            // The screen must show the same two-decimal total, so any change to the price formula
            // here or in the server breaks this wait.
            compose.waitForText("Total: ৳${String.format("%.2f", total)}")
            compose.onNodeWithText("Continue to Payment").performSemanticsAction(SemanticsActions.OnClick)
            compose.waitForText("Payment Method")
            // Matches the clickable node whose text contains "Pay ৳", whatever amount follows.
            compose.onNode(hasText("Pay ৳", substring = true) and hasClickAction()).performClick()
            // The PIN keypad is ready once a clickable "1" exists. Each digit of the PIN is then
            // tapped on the first matching node, because digits may also appear in other text.
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            "11223".forEach { d -> compose.onAllNodes(hasText(d.toString()) and hasClickAction()).onFirst().performClick() }

            // The stand-in prices the stops, takes the wallet payment and assigns a rider
            compose.waitRunning("Heading to pickup")
            // single throws unless exactly one order belongs to this user, so this line also
            // checks that the payment created only one order.
            val order = server.state.orders.single { it["user_id"] == id }
            compose.waitRunning("Name: ${order["rider_name"]}")
            assertEquals(total, order["total_amount"] as Double, 0.01)
            assertEquals(3, order["stop_count"])
            assertEquals("PAID", order["payment_status"])
            // The wallet must drop by exactly the order total, from the 1000 set at the start.
            assertEquals(1000.0 - total, server.state.user(id)!!.balance, 0.01)
            // The screen shows the last eight characters of the order id, or all of it when the id
            // is shorter.
            compose.waitForText("#${(order["order_id"] as String).takeLast(8)}")
        }
    }

    @Test
    fun aMinimisedDeliveryIsResumedFromHome() {
        val id = server.addUser("01944444444", null, "Tania Begum", "44556")
        // Neither rider_name nor rider_phone is set here. The checks below read both from this
        // same map after assignRider has run on it. The synchronized map lets the server's threads
        // and the test read and change it at once.
        val order = Collections.synchronizedMap(linkedMapOf<String, Any?>("id" to 9001, "order_id" to "CUR9001", "user_id" to id,
            "status" to "searching_rider", "total_amount" to 120.0, "service_type" to "courier", "category" to "courier",
            "pickup_address" to "Banani Road 11", "delivery_address" to "Mirpur 10 Circle", "created_at" to "2026-01-01T10:00:00Z"))
        server.state.orders.add(order)
        assignRider(server, server.state, order)
        launchApp(server).use {
            logIn("01944444444", "44556")
            // Order history opens the delivery; Minimize saves it and returns Home
            compose.onNodeWithContentDescription("Notifications").performClick()
            compose.waitForText("Orders")
            compose.onNodeWithText("Orders").performClick()
            compose.waitForText("#CUR9001")
            compose.onNodeWithText("#CUR9001").performClick()
            compose.waitRunning("Name: ${order["rider_name"]}")
            compose.onNodeWithText("Minimize").performSemanticsAction(SemanticsActions.OnClick)
            compose.waitForText("Hello, Tania")
            // Minimize must have written the order id and rider name to this preferences file
            // before Home appears.
            val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("active_courier_session", Context.MODE_PRIVATE)
            assertEquals("CUR9001", prefs.getString("order_id", null))
            assertEquals(order["rider_name"], prefs.getString("rider_name", null))

            // The Courier tile resumes it instead of starting a new order
            compose.onNodeWithText("Courier").performClick()
            compose.waitRunning("#CUR9001")
            compose.waitForText("Phone Number: ${order["rider_phone"]}")
        }
    }

    @Test
    fun aSharedQuoteLinkOpensTheQuote() {
        server.addUser("01955554444", null, "Tania Haque", "77889")
        // Signs in through a normal launch, then closes it, so the view link below starts a new
        // MainActivity for the same app state.
        launchApp(server).use { logIn("01955554444", "77889") }
        // The intent names MainActivity explicitly, so it is delivered there no matter which
        // activities declare a filter for the link.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://courier.brandsite.example/quote"),
            ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        ActivityScenario.launch<MainActivity>(link).use {
            compose.waitForText("Delivery quote", 30_000)
            compose.waitForText("Zones: 3 loaded")
            // The field showing 1 is set to 3, so the expected quote is 50 + 5 × 3 = 65.0.
            compose.onNodeWithText("1").performTextReplacement("3")
            compose.onNodeWithText("Get rate card quote").performClick()
            // 50 base + 5 per kg
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("Quote: ৳65.0", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Continue").performClick()
            compose.waitForText("Confirm Locations")
        }
    }

    @Test
    fun chatWithTheAssignedRiderAboutTheDelivery() {
        val id = server.addUser("01955555555", null, "Tania Akter", "55667")
        // The rider is an ordinary user with no PIN. Its id goes into the order as a string and is
        // later compared as the chat receiver.
        val rider = server.addUser("01710000009", null, "Jamal Mia", null)
        server.state.orders.add(Collections.synchronizedMap(linkedMapOf<String, Any?>("id" to 9002, "order_id" to "CUR9002", "user_id" to id,
            "status" to "rider_assigned", "rider_id" to rider.toString(), "rider_name" to "Jamal Mia", "rider_phone" to "01710000009",
            "total_amount" to 90.0, "service_type" to "courier", "category" to "courier", "pickup_address" to "Gulshan 2",
            "delivery_address" to "Dhanmondi 27", "created_at" to "2026-01-01T10:00:00Z")))
        launchApp(server).use {
            logIn("01955555555", "55667")
            compose.onNodeWithContentDescription("Notifications").performClick()
            compose.waitForText("Orders")
            compose.onNodeWithText("Orders").performClick()
            compose.waitForText("#CUR9002")
            compose.onNodeWithText("#CUR9002").performClick()
            compose.waitRunning("Name: Jamal Mia")
            compose.onNodeWithText("Chat With Rider").performSemanticsAction(SemanticsActions.OnClick)
            compose.waitForText("Message")
            compose.onNodeWithText("Message").performTextInput("I'm at the gate")
            compose.onNodeWithContentDescription("Send").performClick()
            // Polls the shared CHAT store until the typed message arrives, because sending happens
            // asynchronously.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("x").fetchSemanticsNodes(); CHAT.messages.any { it["message"] == "I'm at the gate" } }
            val sent = CHAT.messages.first { it["message"] == "I'm at the gate" }
            // The customer must be the sender and the rider the receiver.
            assertEquals(listOf(id, rider), listOf(sent["senderId"], sent["receiverId"]))
            // The chat store outlives this class, whose user ids the next classes use again
            CHAT.messages.remove(sent)
            // Back leaves the chat and must return to the tracking screen, which still shows the
            // rider.
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitRunning("Name: Jamal Mia")
        }
    }
}
