/*
 * Places food, grocery and water orders through Home's service tiles against a test server shared
 * by the class, then checks the stored order and the wallet debit. signInAndOpen seeds a user with
 * a given balance, signs in and opens one tile, returning the user id. Each test then fills a
 * cart, enters an address and pays from the wallet. The food test first pays with too little
 * balance, expects a refusal with no order stored, then tops up the wallet and pays again.
 */
package com.velvirex.userapp

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Food, grocery and water orders from Home's service grid; the stand-in stores them and debits the wallet. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FoodTest {

    /**
     * Started once for the class. Each test uses its own phone number, so the orders of different
     * tests stay apart.
     */
    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule()

    /**
     * Every user created here gets the PIN 24680, which the water test later types on the keypad.
     */
    private fun signInAndOpen(phone: String, balance: Double, tile: String): Int {
        val id = server.addUser(phone, null, "Hungry Karim", "24680")
        server.state.user(id)!!.balance = balance
        compose.signIn(phone, "24680", "Hungry")
        compose.waitForText("See more ›")
        // When the tile isn't composed yet, See more expands the grid first, then the tile is
        // scrolled into view and tapped.
        if (compose.onAllNodesWithText(tile).fetchSemanticsNodes().isEmpty()) compose.onNodeWithText("See more ›").performClick()
        compose.onNodeWithText(tile).performScrollTo().performClick()
        return id
    }

    /**
     * Expression-bodied tests run inside launchApp(...).use, so the app closes when the body ends.
     */
    @Test
    fun orderFoodFromARestaurant() = launchApp(server).use {
        val id = signInAndOpen("01811111111", 100.0, "Food Delivery")
        compose.waitForText("Restaurants near you")
        // The restaurant list only composes nearby rows, so it is scrolled until Khana Ghar exists
        // before that row is tapped.
        compose.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("Restaurants near you")))
            .performScrollToNode(hasText("Khana Ghar"))
        compose.onAllNodesWithText("Khana Ghar").onFirst().performClick()
        compose.waitForText("Chef Special Platter")
        // Taps the first Add twice, putting two of the first dish in the cart.
        repeat(2) { compose.onAllNodesWithContentDescription("Add").onFirst().performClick() }
        compose.onNodeWithText("2 items").performClick()
        compose.waitForText("My Cart")
        // The address goes into the only text field on the cart screen.
        compose.onNode(hasSetTextAction()).performTextInput("House 12, Road 5, Dhanmondi")

        // 2 x 320 plus Khana Ghar's 35 delivery fee; a wallet of 100 is refused and nothing is placed
        compose.onNodeWithText("Pay ৳675 with wallet").performClick()
        // the server's refusal shows as a toast; the button, disabled while the order was in flight, comes back a frame later
        compose.waitUntil(10_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() == "Insufficient balance" }
        // Waiting for the button to be enabled again ensures the retry below isn't tapped while it
        // is disabled.
        compose.waitForEnabled("Pay ৳675 with wallet", 10_000)
        assertTrue(server.state.orders.none { it["user_id"] == id })

        // After a top-up to 1000, the same button must succeed and lead back to the restaurant
        // list.
        server.state.user(id)!!.balance = 1000.0
        compose.onNodeWithText("Pay ৳675 with wallet").performClick()
        compose.waitForText("Restaurants near you")
        val order = server.state.orders.single { it["user_id"] == id }
        assertEquals("food", order["service_type"])
        assertEquals("r1", order["restaurant_id"])
        assertEquals(675.0, order["total_amount"] as Double, 0.001)
        assertEquals(listOf(mapOf("name" to "Chef Special Platter", "quantity" to 2, "price" to 320.0, "product_id" to "r1_1")), order["items"])
        // 1000 − 675 = 325.
        assertEquals(325.0, server.state.user(id)!!.balance, 0.001)
    }

    @Test
    fun orderGroceries() = launchApp(server).use {
        val id = signInAndOpen("01822222222", 5000.0, "Grocery Express")
        compose.waitForText("Miniket Rice")
        repeat(2) { compose.onAllNodesWithContentDescription("Add").onFirst().performClick() }
        // 2 × 520 = 1040 in the cart. The 1075 paid includes 35 more for delivery, so 5000 − 1075
        // leaves 3925.
        compose.onNodeWithText("View cart (2) · ৳1040").performClick()
        compose.waitForText("Grocery cart")
        compose.onNode(hasSetTextAction()).performTextInput("Flat 3B, Mirpur 10")
        compose.onNodeWithText("Pay ৳1075 with wallet").performClick()
        compose.waitForText("Grocery Express")
        val order = server.state.orders.single { it["user_id"] == id }
        assertEquals("grocery", order["service_type"])
        assertEquals(1075.0, order["total_amount"] as Double, 0.001)
        assertEquals(listOf(mapOf("name" to "Miniket Rice", "quantity" to 2, "price" to 520.0, "product_id" to "p1")), order["items"])
        assertEquals(3925.0, server.state.user(id)!!.balance, 0.001)
    }

    // The address dialog's text field keeps a dialog from idling on screens wider than 320dp (Robolectric issue 8460)
    @Test @Config(qualifiers = "w320dp-h891dp")
    fun orderWaterFromItsShop() = launchApp(server).use {
        val id = signInAndOpen("01833333333", 1000.0, "Water & Gas")
        compose.waitForText("Drinking Water")
        compose.onNodeWithText("Drinking Water").performClick()
        compose.waitForText("Nestle Pure Life")
        repeat(2) { compose.onAllNodesWithContentDescription("Add").onFirst().performClick() }
        compose.onNodeWithText("Checkout (2) · ৳360").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("House 7, Road 3, Banani")
        compose.onNodeWithText("Confirm").performClick()

        // 2 x 180 plus the 30 delivery fee, paid from the wallet with its PIN
        compose.waitForText("Pay ৳ 390.00")
        compose.onNodeWithText("Pay ৳ 390.00").performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        "24680".forEach { d -> compose.onAllNodes(hasText(d.toString()) and hasClickAction()).onFirst().performClick(); compose.waitForIdle() }
        // The order is stored asynchronously after the PIN, so the test polls before calling
        // single, which would throw on no match.
        compose.waitUntil(15_000) { server.state.orders.any { it["user_id"] == id } }
        val order = server.state.orders.single { it["user_id"] == id }
        assertEquals("water", order["service_type"])
        assertEquals(390.0, order["total_amount"] as Double, 0.001)
        // Equality of the maps needs the exact key set, so the water item must carry no
        // product_id.
        assertEquals(listOf(mapOf("name" to "Nestle Pure Life", "quantity" to 2, "price" to 180.0)), order["items"])
        // 1000 − 390 = 610.
        assertEquals(610.0, server.state.user(id)!!.balance, 0.001)
        // Unlike the courier test, the full order id follows the # here.
        compose.waitForText("#${order["order_id"]}")
        compose.waitForText("House 7, Road 3, Banani")
    }
}
