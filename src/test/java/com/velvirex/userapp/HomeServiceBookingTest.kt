package com.velvirex.userapp

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.StandInServer
import com.velvirex.stub.homeServices
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** Home services from Home's grid: choose cleaner or technician, book one, pay from the wallet, get a worker. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeServiceBookingTest {

    /**
     * Started once before the first test and closed after the last, so users and orders from
     * earlier tests stay in server.state; every lookup below filters by user id.
     */
    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule()

    /**
     * Returns the new user's id. The balance is written straight into the server's user record
     * before sign-in, so the wallet holds it from the first load. The PIN 24680 here is the one
     * book types at the end.
     */
    private fun openHomeService(phone: String, balance: Double): Int {
        val id = server.addUser(phone, null, "Nadia Islam", "24680")
        server.state.user(id)!!.balance = balance
        compose.signIn(phone, "24680", "Nadia")
        compose.waitForText("See more ›")
        // The Home Service tile may be outside the grid's first rows; when no node with that text
        // exists yet, See more › expands the grid before scrolling to the tile.
        if (compose.onAllNodesWithText("Home Service").fetchSemanticsNodes().isEmpty()) compose.onNodeWithText("See more ›").performClick()
        compose.onNodeWithText("Home Service").performScrollTo().performClick()
        compose.waitForText("What do you need at home?")
        return id
    }

    /** Category → service → option → job site → contact → wallet payment with the PIN. */
    private fun book(category: String, service: String, option: String, pay: String) {
        // Each screen loads its content asynchronously, so every click waits for its text first;
        // clicking before the node exists would fail to find it.
        compose.waitForText(category)
        compose.onNodeWithText(category).performScrollTo().performClick()
        compose.waitForText(service)
        compose.onNodeWithText(service).performClick()
        compose.waitForText(option)
        compose.onNodeWithText(option).performClick()
        // Invokes the button's OnClick semantics action directly instead of injecting a touch at
        // its position.
        compose.onNodeWithText("Book now").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForText("Job site")
        compose.onNodeWithText("Search or pin service address").performClick()
        compose.waitForText("Search job site")
        // The query field is the node on the search screen that accepts text input, so
        // hasSetTextAction finds it without a label.
        compose.onNode(hasSetTextAction()).performTextInput("Gulshan")
        compose.waitRunning("Gulshan 1 Circle")
        compose.onNodeWithText("Gulshan 1 Circle").performClick()
        // Waits for the picked place to show on the job site screen before pressing Continue.
        compose.waitForText("Gulshan 1 Circle")
        compose.onNodeWithText("Continue").performClick()
        compose.waitForText("Contact details")
        compose.onNodeWithText("Book Now").performClick()
        compose.waitForText(pay)
        compose.onNodeWithText(pay).performClick()
        // The PIN pad is ready once a clickable 1 exists. Each digit of 24680 then taps the first
        // clickable node with that digit, with an idle wait between taps so the next digit lands
        // on the updated pad.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        "24680".forEach { d -> compose.onAllNodes(hasText(d.toString()) and hasClickAction()).onFirst().performClick(); compose.waitForIdle() }
    }

    @Test
    fun homeServiceOffersCleanerAndTechnician() = launchApp(server).use {
        openHomeService("01911111111", 0.0)
        compose.onNodeWithText("Technician").performClick()
        compose.waitForText("Hi Nadia, need a technician today?")
        compose.waitForText("AC Repair")
        compose.onNodeWithText("Hi Nadia, need a technician today?").assertExists()
        it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("What do you need at home?")
        compose.onNodeWithText("Cleaner").performClick()
        // The cleaner categories are the stand-in's catalogue
        compose.waitForText("Hi Nadia, need a cleaner today?")
        // Index 1 is the catalogue's second category, read from the server's state rather than
        // written out.
        compose.waitForText(server.state.homeServices.categories[1]["title"] as String)
    }

    @Test
    fun bookACleaner() = launchApp(server).use {
        val id = openHomeService("01922222222", 5000.0)
        compose.onNodeWithText("Cleaner").performClick()
        // 3-4 rooms of deep cleaning at the catalogue's 2499 plus the 50 visit fee
        book("Home Cleaning", "Deep Home Cleaning", "3-4 rooms", "Pay ৳ 2,549.00")
        // The order reaches the server after the PIN, off the test thread, so this polls for up to
        // 15 seconds. single then fails unless this user has exactly one order.
        compose.waitUntil(15_000) { server.state.orders.any { it["user_id"] == id } }
        val order = server.state.orders.single { it["user_id"] == id }
        assertEquals("cleaner", order["service_type"])
        assertEquals(2549.0, order["total_amount"] as Double, 0.001)
        assertEquals(listOf(mapOf("name" to "Deep Home Cleaning (3-4 rooms)", "quantity" to 1, "price" to 2499.0)), order["items"])
        // The 5000 seeded minus the 2549 paid leaves 2451.
        assertEquals(2451.0, server.state.user(id)!!.balance, 0.001)
        // The server assigns a cleaner; the live job shows them
        compose.waitRunning("Cleaner assigned")
        compose.waitForText(order["rider_name"] as String)
        // Checked only after the UI shows the assigned worker, at which point the order is
        // expected to be rider_assigned.
        assertEquals("rider_assigned", order["status"])
    }

    @Test
    fun bookATechnician() = launchApp(server).use {
        val id = openHomeService("01933333333", 5000.0)
        compose.onNodeWithText("Technician").performClick()
        // Premium AC gas refill at 1299 plus the technician visit fee of 80
        book("AC Repair", "AC Gas Refill", "Premium", "Pay ৳ 1,379.00")
        compose.waitUntil(15_000) { server.state.orders.any { it["user_id"] == id } }
        val order = server.state.orders.single { it["user_id"] == id }
        assertEquals("technician", order["service_type"])
        assertEquals(1379.0, order["total_amount"] as Double, 0.001)
        // 5000 minus 1379 (1299 plus 80) leaves 3621.
        assertEquals(3621.0, server.state.user(id)!!.balance, 0.001)
        compose.waitRunning("Technician assigned")
        compose.waitForText(order["rider_name"] as String)
    }
}
