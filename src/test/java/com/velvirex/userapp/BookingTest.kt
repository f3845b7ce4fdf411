/*
 * Signs a funded user in, opens the hotel, booking-core and ticket flows from Home, and checks
 * what the StandInServer recorded: the reservation, slot or ticket, plus the wallet balance left.
 * All three tests use the PIN 24680, which signIn sets and payWithPin enters on the wallet's
 * keypad. Each test has its own phone number. In the paid flows, the starting balance minus the
 * price paid is the balance asserted at the end.
 */
package com.velvirex.userapp

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.StandInServer
import com.velvirex.stub.booking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** Hotel stays, booking-core slots and travel tickets against the stand-in's catalogue, paid from the wallet. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BookingTest {

    /**
     * Started once for the class. The booking records it keeps persist across tests, so each
     * lookup filters by user id.
     */
    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule()

    /**
     * Adds the user, sets the wallet balance and signs in. The See more › link shows that Home has
     * loaded. Returns the server id used to find the user's records.
     */
    private fun signIn(phone: String, balance: Double): Int {
        val id = server.addUser(phone, null, "Nadia Islam", "24680")
        server.state.user(id)!!.balance = balance
        compose.signIn(phone, "24680", "Nadia")
        compose.waitForText("See more ›")
        return id
    }

    private fun openTile(tile: String) {
        // A tile not yet in the tree sits behind See more ›. If the tile is already there, the
        // link is not pressed.
        if (compose.onAllNodesWithText(tile).fetchSemanticsNodes().isEmpty()) compose.onNodeWithText("See more ›").performClick()
        compose.onNodeWithText(tile).performScrollTo().performClick()
    }

    private fun payWithPin(pay: String) {
        compose.waitForText(pay)
        compose.onNodeWithText(pay).performClick()
        // Waits for a clickable 1 so the keypad exists, then enters the PIN digit by digit, idling
        // after each tap.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        "24680".forEach { d -> compose.onAllNodes(hasText(d.toString()) and hasClickAction()).onFirst().performClick(); compose.waitForIdle() }
    }

    @Test
    fun bookAHotel() = launchApp(server).use {
        val id = signIn("01711111111", 10_000.0)
        openTile("Hotel Booking")
        compose.waitForText("Hi Nadia, where to next?")
        compose.waitForText("Sylhet")
        compose.onNodeWithText("Sylhet").performClick()
        // Home's offers show the same hotel: Sylhet's list is the one shown once home has gone
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Hi Nadia, where to next?").fetchSemanticsNodes().isEmpty() }
        compose.waitForText("Tea Valley Resort")
        // Several nodes can carry the hotel's name; the first one is tapped.
        compose.onAllNodesWithText("Tea Valley Resort").onFirst().performClick()
        compose.waitForText("Book now")
        compose.onNodeWithText("Book now").performClick()
        compose.waitForText("Choose a room")
        compose.onNodeWithText("Choose a room").performClick()
        // One night for two in the server's garden cottage
        compose.waitForText("Garden Cottage")
        compose.onNodeWithText("Garden Cottage").performClick()
        compose.waitForText("Tiếp tục")
        compose.onNodeWithText("Tiếp tục").performClick()
        compose.waitForText("Pay BDT 5500 with Wallet")
        compose.onNodeWithText("Pay BDT 5500 with Wallet").performClick()
        // The PIN sheet shows the amount with currency sign, grouping and decimals, unlike the
        // button before it.
        payWithPin("Pay ৳ 5,500.00")
        compose.waitForText("Order placed!")
        val reservation = server.state.booking.reservations.single { it["userId"] == id }
        assertEquals("tv-cottage", reservation["roomTypeId"])
        assertEquals(5500.0, reservation["totalPrice"] as Double, 0.001)
        assertEquals("Nadia Islam", reservation["guestName"])
        // 10,000 − 5,500 leaves 4,500 in the wallet.
        assertEquals(4500.0, server.state.user(id)!!.balance, 0.001)
    }

    @Test
    fun reserveABookingCoreSlot() = launchApp(server).use {
        // Balance zero: reserving a slot has no payment step here.
        val id = signIn("01722222222", 0.0)
        // The notification's data carries a route. Tapping it opens the room named after the last
        // slash, and the decoded name comes back as the meta label below.
        server.state.notify(id, "booking", "Meeting room open", "Reserve your slot", null, """{"route":"booking_core/room/Meeting%20Room"}""")
        compose.onNodeWithContentDescription("Notifications").performClick()
        compose.waitForText("Meeting room open")
        compose.onNodeWithText("Meeting room open").performClick()
        compose.waitForText("Availability OK (12)")
        // The note goes into the only text field on the screen.
        compose.onNode(hasSetTextAction()).performTextInput("Projector please")
        compose.onNodeWithText("Reserve slot").performClick()
        // Reserved, the app goes back to the notifications
        compose.waitForText("Meeting room open")
        val slot = server.state.booking.slotReservations.single { it["user_id"] == id }
        // The reserved resource id is room_default; the room's name travels only in meta.
        assertEquals("room_default", slot["resource_id"])
        assertEquals(mapOf("label" to "Meeting Room", "note" to "Projector please"), slot["meta"])
    }

    @Test
    fun bookATravelTicket() = launchApp(server).use {
        val id = signIn("01733333333", 2_000.0)
        openTile("Ticket")
        compose.waitForText("Dhaka → Sylhet")
        compose.onNodeWithText("Dhaka → Sylhet").performClick()
        compose.onNodeWithText("Journey date").performClick()
        compose.waitForText("OK")
        // Typed in the picker's input mode (its own strings come with bidi marks around them here, hence substring)
        compose.onNodeWithContentDescription("Switch to text input mode", substring = true).performClick()
        // Five days ahead, so the journey date is in the future whenever the test runs.
        val journey = java.time.LocalDate.now().plusDays(5)
        // Entered as month, day and four-digit year digits with no separators.
        compose.onNode(hasSetTextAction()).performTextReplacement(journey.format(java.time.format.DateTimeFormatter.ofPattern("MMddyyyy")))
        compose.onNodeWithText("OK").performClick()
        // The screen then shows the ISO form, yyyy-MM-dd, which is also what the ticket records.
        compose.waitForText(journey.toString())
        // Pressed through its click action: scrolling to it under the bottom bar never settles here
        compose.onNodeWithText("Search trips").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForText("Padma Lines")
        compose.onNodeWithText("Padma Lines").performClick()
        compose.waitForText("Pay ৳950")
        compose.onNodeWithText("Pay ৳950").performClick()
        payWithPin("Pay ৳ 950.00")
        compose.waitForText("Booking confirmed")
        val ticket = server.state.booking.tickets.single { it["user_id"] == id }
        // Trip, route and fare are compared together as one list.
        assertEquals(listOf("tr-1", "Dhaka", "Sylhet", 950.0), listOf("trip_id", "from", "to", "amount").map { ticket[it] })
        assertEquals(journey.toString(), ticket["journey_date"])
        // 2,000 − 950 leaves 1,050.
        assertEquals(1050.0, server.state.user(id)!!.balance, 0.001)
    }
}
