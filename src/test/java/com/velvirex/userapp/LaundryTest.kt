package com.velvirex.userapp

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.StandInServer
import com.velvirex.stub.laundry
import com.velvirex.stub.placeLaundryOrder
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** Laundry from Home's service grid: an order priced and dispatched by the stand-in, and its tracking. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaundryTest {

    /**
     * Shared by both tests, so each uses its own phone number and filters orders by user id.
     */
    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule()

    private fun signInAndOpenLaundry(phone: String, pin: String) {
        compose.signIn(phone, pin, "Rina")
        compose.waitForText("See more ›")
        // Expands the service grid only when the Laundry tile is not yet shown.
        if (compose.onAllNodesWithText("Laundry").fetchSemanticsNodes().isEmpty()) compose.onNodeWithText("See more ›").performClick()
        compose.onNodeWithText("Laundry").performScrollTo().performClick()
        compose.waitForText("What needs cleaning?")
    }

    @Test
    fun orderLaundryPickupAndDeliveryAndAServiceManIsAssigned() = launchApp(server).use {
        // With 600,000 ms (ten minutes) per step the order is expected to still be rider_assigned
        // when checked below. The tracking test uses 1,500 ms and expects completed.
        server.state.laundry.stepMs = 600_000
        val id = server.addUser("01855555555", null, "Rina Akter", "24680")
        // 1000 in the wallet covers the 140 charge and leaves 860 to check.
        server.state.user(id)!!.balance = 1000.0
        signInAndOpenLaundry("01855555555", "24680")
        compose.onNodeWithText("Men").performClick()
        compose.waitForText("Shirt")
        // Two taps give the quantity of 2 that the stored item must carry.
        repeat(2) { compose.onNodeWithContentDescription("Add Shirt").performClick() }
        compose.onNodeWithText("Continue to Review").performClick()

        compose.waitForText("Search or pin collect address")
        compose.onNodeWithText("Search or pin collect address").performClick()
        // The search field is the node that accepts text input, so it is found without a label.
        compose.onNode(hasSetTextAction()).performTextInput("Gulshan")
        compose.waitRunning("Gulshan 1 Circle")
        compose.onNodeWithText("Gulshan 1 Circle").performClick()
        // Delivery copies the pickup place, which is why the order's delivery_address is Gulshan 1
        // Circle.
        compose.onNodeWithText("Same as pickup").performClick()
        compose.onNodeWithText("Continue").performClick()

        // 2 shirts dry washed at 40 plus the 30 pickup and 30 delivery fees, paid from the wallet with its PIN
        compose.waitForText("Review order")
        compose.waitForText("৳140")
        compose.onNodeWithText("Proceed to payment").performClick()
        compose.waitForText("Pay ৳ 140.00")
        compose.onNodeWithText("Pay ৳ 140.00").performClick()
        // Waits for the PIN pad's clickable 1, then taps each digit of 24680 with an idle wait
        // between taps.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        "24680".forEach { d -> compose.onAllNodes(hasText(d.toString()) and hasClickAction()).onFirst().performClick(); compose.waitForIdle() }
        // The order arrives on the server asynchronously; single then fails unless this user has
        // exactly one.
        compose.waitUntil(15_000) { server.state.orders.any { it["user_id"] == id } }
        val order = server.state.orders.single { it["user_id"] == id }
        assertEquals("laundry", order["service_type"])
        assertEquals(140.0, order["total_amount"] as Double, 0.001)
        // Laundry items carry item_id and service_id alongside the name, quantity and unit price.
        // The price is 40 per shirt, not the 80 line total.
        assertEquals(listOf(mapOf("name" to "Shirt (dry_wash)", "quantity" to 2, "price" to 40.0, "item_id" to "shirt", "service_id" to "dry_wash")), order["items"])
        assertEquals("Gulshan 1 Circle", order["delivery_address"])
        // 1000 minus 140 leaves 860.
        assertEquals(860.0, server.state.user(id)!!.balance, 0.001)

        // The server assigns a service man; the searching screen hands over to the active order
        compose.waitRunning("Jamal Mia")
        // The id in the heading must match the one the server generated for the order.
        compose.waitForText("Order ${order["order_id"]}")
        assertEquals("rider_assigned", order["status"])
    }

    @Test
    fun trackALaundryOrderUntilItIsDelivered() {
        // At 1,500 ms per step the seeded order can advance to completed while the test watches.
        server.state.laundry.stepMs = 1_500
        val id = server.addUser("01866666666", null, "Rina Begum", "13579")
        val saree = mapOf("name" to "Saree (wash_iron)", "quantity" to 1, "price" to 150.0, "item_id" to "saree", "service_id" to "wash_iron")
        // Placed directly on the server before launch and paid COD: the saree's 150 plus the 30
        // pickup and 30 delivery fees makes 210. Pickup and delivery are both Banani Road 11.
        placeLaundryOrder(server, server.state, server.state.user(id)!!, listOf(saree), 210.0, "COD", null, "Banani Road 11", "Banani Road 11")
        val orderId = server.state.orders.single { it["user_id"] == id }["order_id"] as String
        launchApp(server).use {
            signInAndOpenLaundry("01866666666", "13579")
            // The laundry screen lists the order by its id prefixed with #.
            compose.waitForText("#$orderId")
            compose.onNodeWithText("#$orderId").performClick()
            compose.waitForText("Track Laundry")
            // Write a review appears at the end of the tracking, and the status read afterwards
            // must be completed.
            compose.waitRunning("Write a review")
            compose.waitForText("Service man: Jamal Mia")
            assertEquals("completed", server.state.orders.single { it["user_id"] == id }["status"])
        }
    }
}
