/*
 * Books rides through the app against a StandInServer and checks what the server records.
 * rides.driveMs is set to 3 s for the class, and the test treats the drive as done once that long
 * has passed since the order's assigned_at. waitRunning carries the tests through the app's
 * polling by moving both the Compose clock and the main looper. One test follows a ride to
 * settlement and compares the fare with rideFare over the rounded straight-line distance. The
 * other leaves a ride running, starts the activity again and expects the ride back.
 */
package com.velvirex.userapp

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.StandInServer
import com.velvirex.stub.haversineKm
import com.velvirex.stub.order
import com.velvirex.stub.rideFare
import com.velvirex.stub.rides
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Booking a ride from Home: the stand-in prices it, assigns a rider who drives it, and settles the fare. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RideTest {

    companion object {
        lateinit var server: StandInServer

        /**
         * The short drive keeps the first test quick; the restore test raises it and puts it back.
         */
        @BeforeClass @JvmStatic fun startServer() {
            server = StandInServer.start()
            server.state.rides.driveMs = 3_000
        }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule()

    /** The app polls and debounces on the test clock and the main looper's clock: lets that clock run while waiting. */
    private fun waitRunning(text: String? = null, timeoutMs: Long = 30_000, condition: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + timeoutMs
        // Loops until the text shows when a text is given, and otherwise until the condition
        // holds; when a text is given, the condition is ignored. Each round moves the Compose
        // clock and the main looper by 500 ms, then sleeps 50 ms of real time.
        while (!(text != null && compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()) && !(text == null && condition())) {
            // On timeout, a text wait ends with one last waitForText with a 1 ms limit, and a
            // condition wait raises timed out.
            if (System.currentTimeMillis() > end) { if (text != null) compose.waitForText(text, 1) else error("timed out") }
            compose.mainClock.advanceTimeBy(500)
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            compose.waitForIdle()
            Thread.sleep(50)
        }
    }

    private fun logIn(phone: String, pin: String) {
        compose.signIn(phone, pin, "Nadia")
        compose.waitForText("Ride")
    }

    /**
     * Opens the row's place search, types the query and picks the suggestion; the last wait checks
     * that the row now shows the place.
     */
    private fun choosePlace(row: String, query: String, place: String) {
        compose.waitForText(row)
        compose.onNodeWithText(row).performClick()
        compose.waitForText("Search location")
        compose.onNodeWithText("Search location").performTextInput(query)
        compose.waitForText(place)
        compose.onNodeWithText(place).performClick()
        compose.waitForText(place)
    }

    @Test
    fun bookARideTheRiderDrivesItAndTheFareIsSettled() {
        val id = server.addUser("01977777777", null, "Nadia Islam", "24680")
        // Gulshan 1 Circle to Dhanmondi 27 by car, priced by the stand-in from the straight distance
        val km = Math.round(haversineKm(23.7808, 90.4163, 23.7561, 90.3742) * 100) / 100.0
        val fare = rideFare("economy", km)
        launchApp(server).use {
            logIn("01977777777", "24680")
            compose.onNodeWithText("Ride").performClick()
            compose.waitForText("Where to?")
            choosePlace("Pickup", "Gulshan", "Gulshan 1 Circle")
            choosePlace("Where to?", "Dhanmondi", "Dhanmondi 27")
            compose.onNodeWithText("Request Ride").performClick()

            compose.waitForText("Select Ride")
            // The option list shows whole taka, and toInt truncates, so a fare of 250.7 is looked
            // for as ৳250.
            waitRunning("৳${fare.toInt()}")
            compose.onNodeWithText("Car").performClick()
            // Choose Car may lie below the fold, so it is pressed through its click action.
            compose.onNodeWithText("Choose Car").performSemanticsAction(SemanticsActions.OnClick)

            // The server assigns a rider; the live ride shows them
            waitRunning { server.state.orders.any { it["user_id"] == id && it["rider_name"] != null } }
            val order = server.state.orders.single { it["user_id"] == id }
            waitRunning("Name: ${order["rider_name"]}")
            compose.waitForText("#${(order["order_id"] as String).takeLast(8)}")

            // The rider drives to the drop; the user ends the ride and the fare is settled
            waitRunning { System.currentTimeMillis() - (order["assigned_at"] as Long) > server.state.rides.driveMs }
            compose.onNodeWithText("Ride Complete").performSemanticsAction(SemanticsActions.OnClick)
            compose.waitForText("End ride?")
            compose.onNodeWithText("Confirm").performClick()
            waitRunning("Hello, Nadia")

            // Settlement is read back from the server. The order must be completed and PAID at the
            // precomputed fare, with exactly one settled trip for this order whose final fare
            // matches.
            val done = server.state.order(order["order_id"] as String)!!
            assertEquals("completed", done["status"])
            assertEquals(fare, done["total_amount"] as Double, 0.001)
            assertEquals("PAID", done["payment_status"])
            val trip = server.state.rides.trips.values.single { it["order_id"] == order["order_id"] && it["status"] == "settled" }
            assertEquals(fare, trip["final_fare"] as Double, 0.001)
        }
    }

    @Test
    fun anActiveRideIsRestoredAfterTheAppRestarts() {
        val id = server.addUser("01988888888", null, "Nadia Rahman", "13579")
        // 600 s keeps the ride going for the whole test; the finally block restores 3 s for the
        // other test in the class.
        server.state.rides.driveMs = 600_000
        try {
            launchApp(server).use {
                logIn("01988888888", "13579")
                compose.onNodeWithText("Ride").performClick()
                choosePlace("Pickup", "Banani", "Banani Road 11")
                choosePlace("Where to?", "Motijheel", "Motijheel Shapla Chattar")
                compose.onNodeWithText("Request Ride").performClick()
                waitRunning("Choose Bike")
                compose.onNodeWithText("Choose Bike").performSemanticsAction(SemanticsActions.OnClick)
                waitRunning { server.state.orders.any { it["user_id"] == id && it["rider_name"] != null } }
                waitRunning("Name: ${server.state.orders.single { it["user_id"] == id }["rider_name"]}")
            }
            // A new start of the app: Home's Ride tile opens the ride that is still going
            val order = server.state.orders.single { it["user_id"] == id }
            val orderId = order["order_id"] as String
            // Launched directly rather than through launchApp, so the sign-in kept from the first
            // launch is expected to bring Home back.
            ActivityScenario.launch(MainActivity::class.java).use {
                compose.waitForText("Hello, Nadia", 30_000)
                compose.waitForText("Ride")
                compose.onNodeWithText("Ride").performClick()
                // The Ride tile must reopen the ongoing ride, shown by the last eight characters
                // of its id and the rider's name and phone.
                waitRunning("#${orderId.takeLast(8)}")
                waitRunning("Name: ${order["rider_name"]}")
                compose.waitForText("Phone Number: ${order["rider_phone"]}")
            }
        } finally {
            server.state.rides.driveMs = 3_000
        }
    }
}
