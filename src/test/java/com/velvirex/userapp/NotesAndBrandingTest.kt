/*
 * Runs two purchase flows against a StandInServer through the Compose UI. One buys a note with the
 * wallet and opens its PDF; the other pays for a branding pack and follows the order. Both confirm
 * payment with a PIN through payWithPin, then check the server's orders and the user's balance.
 * The note test also captures the intent the app starts and downloads the file that intent names.
 */
package com.velvirex.userapp

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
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
import java.net.URL

/** Notes bought from More and opened from the library; a branding kit ordered from Home and followed. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotesAndBrandingTest {

    /**
     * Shared by both tests; each test registers its own user and filters orders by that user's id.
     */
    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule()

    /**
     * Presses the pay button by its label, which carries the amount, waits up to 15 s for the
     * keypad and types the PIN one digit at a time, idling after each.
     */
    private fun payWithPin(label: String, pin: String) {
        compose.waitForText(label)
        compose.onNodeWithText(label).performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        pin.forEach { d -> compose.onAllNodes(hasText(d.toString()) and hasClickAction()).onFirst().performClick(); compose.waitForIdle() }
    }

    @Test
    fun buyANoteThenOpenItFromTheLibraryAndDownloadIt() = launchApp(server).use { scenario ->
        val id = server.addUser("01811112222", null, "Nabila Haque", "11223")
        server.state.user(id)!!.balance = 500.0
        compose.signIn("01811112222", "11223", "Nabila")
        compose.waitForText("See more ›")
        compose.onNodeWithText("See more ›").performClick()
        // More may lie below the fold, so it is scrolled to before the click; the first match is
        // used because the label can appear more than once.
        compose.onAllNodesWithText("More").onFirst().performScrollTo().performClick()
        compose.waitForText("Old Books & Notes")
        compose.onNodeWithText("Old Books & Notes").performClick()
        compose.waitForText("SSC Physics Notes")
        compose.onNodeWithText("SSC Physics Notes").performScrollTo().performClick()
        compose.waitForText("All chapters with solved problems")
        compose.waitForText("Buy with wallet")
        compose.onNodeWithText("Buy with wallet").performClick()
        payWithPin("Pay ৳ 150.00", "11223")

        compose.waitForText("My Library")
        compose.waitForText("SSC Physics Notes")
        val order = server.state.orders.single { it["user_id"] == id }
        assertEquals("old_book", order["service_type"])
        assertEquals("n1", order["note_id"])
        // 500 less the 150 paid leaves 350.
        assertEquals(350.0, server.state.user(id)!!.balance, 0.001)

        compose.onNodeWithText("Open PDF").performClick()
        var opened: Intent? = null
        // Open PDF starts an activity rather than drawing a screen, so the shadow's next started
        // intent shows what was sent.
        scenario.onActivity { opened = shadowOf(it).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        val url = opened!!.data.toString()
        // The URL carries the note id in its path and the user id as a query parameter. Fetching
        // it must return bytes that begin with the PDF header.
        assertEquals("${server.baseUrl}/api/v1/old-book/notes/n1/download?userId=$id", url)
        assertTrue(URL(url).readText().startsWith("%PDF"))
    }

    @Test
    fun orderABrandingKitAndFollowItInMyOrders() = launchApp(server).use {
        val id = server.addUser("01822223333", null, "Tanvir Alam", "33445")
        server.state.user(id)!!.balance = 2000.0
        compose.signIn("01822223333", "33445", "Tanvir")
        compose.waitForText("See more ›")
        // B2B Service is clicked at once when Home already shows it; otherwise See more expands
        // the grid first.
        if (compose.onAllNodesWithText("B2B Service").fetchSemanticsNodes().isEmpty()) compose.onNodeWithText("See more ›").performClick()
        compose.onNodeWithText("B2B Service").performScrollTo().performClick()
        compose.waitForText("Starter Kit")
        compose.onNodeWithText("Starter Kit").performScrollTo().performClick()
        compose.waitForText("Project brief")
        // The brief's inputs are found by position. The first takes the business name, which the
        // order's brief must store as businessName, and the second takes the description.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Acme Tea")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Tea shop")
        // the brief reloads the packs as it opens; the button reads "Processing..." until they are in
        compose.waitForEnabled("Pay with wallet", 10_000)
        compose.onNodeWithText("Pay with wallet").performClick()
        payWithPin("Pay ৳ 1,500.00", "33445")

        compose.waitForText("Brand Orders")
        val order = server.state.orders.single { it["user_id"] == id }
        // The order's id shows with a # prefix in the list.
        compose.waitForText("#${order["order_id"]}")
        assertEquals("Starter Kit", order["pack_name"])
        assertEquals("Acme Tea", (order["brief"] as Map<*, *>)["businessName"])
        // 2000 less the 1500 pack leaves 500.
        assertEquals(500.0, server.state.user(id)!!.balance, 0.001)
        compose.onNodeWithText("#${order["order_id"]}").performClick()
        compose.waitForText("Order status")
        compose.waitForText("Payment received. Queue started.")
    }
}
