/*
 * Drives shop flows through the Compose UI against a StandInServer: buying two items with the
 * wallet, a purchase the wallet cannot cover, boosting an owned product, wishlisting, and parcel
 * QR scanning. shopper clears the cart and registers a funded user. toPayment or openEarbuds then
 * take the app from sign-in to checkout or to a product page. The tests read the server's orders,
 * wallet rows and products, and edit that state directly where a flow needs it, such as marking an
 * order delivered or making the user a product's owner.
 */
package com.velvirex.userapp

import android.Manifest
import android.app.Application
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.journeyapps.barcodescanner.BarcodeView
import com.velvirex.stub.SOCIAL
import com.velvirex.stub.StandInServer
import com.velvirex.userapp.utils.CartManager
import com.velvirex.userapp.utils.WishlistManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Shop jobs from the program's start: the stand-in prices the order from its catalogue and debits the wallet. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShopTest {

    /**
     * One server per class whose state carries over between tests, so each test uses its own phone
     * number.
     */
    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule()

    /**
     * Presses the first clickable node showing each digit of the PIN, letting the app idle between
     * presses.
     */
    private fun tapKeys(digits: String) = digits.forEach { d ->
        compose.onAllNodes(hasText(d.toString()) and hasClickAction()).onFirst().performClick()
        compose.waitForIdle()
    }

    /** Signs in, goes from Home's service grid to the shop, puts two power banks in the cart and checks out. */
    private fun toPayment(phone: String, pin: String) {
        compose.signIn(phone, pin, "Shopper")

        // Home's service grid -> shop -> product (quantity 2) -> cart
        compose.waitForText("Vast Shop")
        compose.onNodeWithText("Vast Shop").performClick()
        compose.waitForText("All Products")
        // Scrolls inside the container that holds All Products until the power bank appears, since
        // it may lie outside what is composed.
        compose.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("All Products")))
            .performScrollToNode(hasText("Power Bank 10000mAh"))
        compose.onNodeWithText("Power Bank 10000mAh").performClick()
        compose.waitForText("Add to Cart")
        // One press of + raises the quantity to 2 before adding.
        compose.onNodeWithText("+").performClick()
        compose.onNodeWithText("Add to Cart").performClick()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitForText("All Products")
        compose.onNodeWithContentDescription("Cart").performClick()
        compose.waitForText("My Cart")
        compose.waitForText("Power Bank 10000mAh")

        // Checkout: 2 x 1200 less the cart's 25, plus the 50 delivery fee
        compose.onNodeWithText("Checkout").performClick()
        compose.waitForText("Order summary")
        // 2 × 1200 = 2400, less 25 is 2375, plus 50 delivery is 2425. The summary writes the total
        // without a grouping comma and the pay button writes it with one.
        compose.waitForText("৳2425.00")
        compose.onNodeWithText("Confirm order").performClick()
        compose.waitForText("Payment Method")
        compose.onNodeWithText("Pay ৳ 2,425.00").performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        tapKeys(pin)
    }

    /** A user with this wallet balance; the cart (kept in memory by the app across launches) starts empty. */
    private fun shopper(phone: String, pin: String, balance: Double): Int {
        // CartManager is kept in memory across launches in the test process, so it is cleared
        // before each shopper.
        CartManager.clearCart()
        val id = server.addUser(phone, null, "Shopper Rahim", pin)
        server.state.user(id)!!.balance = balance
        return id
    }

    /** Signs in and opens the shop's first product, the earbuds. */
    private fun openEarbuds(phone: String, pin: String) {
        compose.signIn(phone, pin, "Shopper")
        compose.waitForText("Vast Shop")
        compose.onNodeWithText("Vast Shop").performClick()
        compose.waitForText("Wireless Earbuds")
        compose.onAllNodesWithText("Wireless Earbuds").onFirst().performClick()
        compose.waitForText("Description")
    }

    /** Taps the product's top-bar icon without a label that [pick] chooses among them (share, heart, owner's menu). */
    private fun tapUnlabelledTopBarIcon(pick: (List<SemanticsNode>) -> SemanticsNode) {
        // Keeps the clickable nodes whose top lies within 120 px of the root and which carry
        // neither text nor a content description, which leaves the top bar's bare icons; pick
        // chooses one by position.
        val node = pick(compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.top < 120 && SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config })
        // The chosen node has no label to match, so it is found again by its semantics id.
        compose.onNode(SemanticsMatcher("top-bar icon ${node.id}") { it.id == node.id }).performClick()
    }

    @Test
    fun buyWithTheWalletThenFindTheOrderInHistory() {
        val id = shopper("01955555555", "97531", 10000.0)
        launchApp(server).use { scenario ->
            toPayment("01955555555", "97531")
            // Placing the order is allowed up to 20 s.
            compose.waitForText("Order placed!", 20_000)

            val order = server.state.orders.single { it["user_id"] == id }
            val orderId = order["order_id"] as String
            // The server priced the order at 2425 from its catalogue and marked it PAID. It took
            // 2425 from 10000 and wrote a wallet row whose amount is the string -2425.
            assertEquals(2425.0, order["total_amount"] as Double, 0.001)
            assertEquals("PAID", order["payment_status"])
            assertEquals(10000.0 - 2425.0, server.state.user(id)!!.balance, 0.001)
            assertEquals("-2425", server.state.walletTx.last { it["user_id"] == id }["amount"])
            compose.waitForText("Order ID: #$orderId")

            // Tracking shows the order's state from the server
            compose.onNodeWithText("Track Order").performClick()
            compose.waitForText("Still Packaged")
            compose.waitForText("Dhaka, Bangladesh")
            // Back goes through the activity's dispatcher, returning to Home.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitForText("Hello, Shopper")

            // Order history (from the bottom bar) lists it; its details open
            compose.onNodeWithContentDescription("Notifications").performClick()
            compose.waitForText("Orders")
            compose.onNodeWithText("Orders").performClick()
            compose.waitForText("#$orderId")
            compose.waitForText("৳ 2425.00")
            // Delivered, the order takes a return request within its window
            order["status"] = "delivered"
            compose.onNodeWithText("#$orderId").performClick()
            compose.waitForText("Delivery progress")
            compose.waitForText("Order placed")
            compose.waitForText("Submit return request")
            compose.onNodeWithText("Return reason").performScrollTo().performTextInput("Wrong colour")
            compose.onNodeWithText("Submit return request").performScrollTo().performClick()
            compose.waitForText("Return request submitted")
            // The server sets the order to return_requested and stores the reason on the same
            // record.
            assertEquals(listOf("return_requested", "Wrong colour"), listOf(order["status"], order["return_reason"]))
            // Leaving the details lets go of the reason field, whose cursor would keep Compose busy after the test
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitForText("৳ 2425.00")
        }
    }

    @Test
    fun aWalletShortOfTheTotalPlacesNoOrder() {
        val id = shopper("01966666666", "86420", 1000.0)
        launchApp(server).use {
            toPayment("01966666666", "86420")
            // 1000 cannot cover 2425, so the refusal shows as a toast and the app stays on Payment
            // Method; no order exists and the balance is untouched.
            compose.waitUntil(15_000) { ShadowToast.getTextOfLatestToast() == "Insufficient balance" }
            compose.waitForText("Payment Method")
            assertTrue(server.state.orders.none { it["user_id"] == id })
            assertEquals(1000.0, server.state.user(id)!!.balance, 0.001)
        }
    }

    @Test
    fun promoteOwnProductFromItsDetailsWithTheWallet() {
        val id = shopper("01977777777", "24680", 120.0)
        // One follower makes the seller eligible (the social store outlives this class's server: taken back at the end)
        val follow = "${server.addUser("01977777778", null, "Fan Karim", "11111")}:$id"
        SOCIAL.follows.add(follow)
        val product = server.state.shopProducts.single { it["id"] == "101" }
        // Product 101, the earbuds, is given to this user so that the details page shows the
        // owner's menu.
        product["owner_user_id"] = id
        launchApp(server).use {
            openEarbuds("01977777777", "24680")
            // The owner's menu is the right-most
            tapUnlabelledTopBarIcon { icons -> icons.maxBy { it.boundsInRoot.left } }
            compose.onNodeWithText("Boost product").performClick()
            compose.waitForText("Promote")
            compose.onNodeWithText("Promote").performClick()
            compose.waitUntil(15_000) { ShadowToast.getTextOfLatestToast() == "Product promoted for 24 hours" }
            assertTrue(product["boosted_until"] != null)
            // The boost took 50 from 120, leaving 70, and boosted_until is set on the product.
            assertEquals(70.0, server.state.user(id)!!.balance, 0.001)
        }
        SOCIAL.follows.remove(follow)
    }

    @Test
    fun keepAProductOnTheWishlistThenTakeItOff() {
        shopper("01988888888", "13579", 0.0)
        launchApp(server).use {
            openEarbuds("01988888888", "13579")
            // The heart is the left-most
            tapUnlabelledTopBarIcon { icons -> icons.minBy { it.boundsInRoot.left } }
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitForText("All Products")
            compose.onNodeWithContentDescription("Wishlist").performClick()
            // The products page lists the same item: the wishlist is the screen titled so
            compose.waitForText("Wishlist")
            compose.waitForText("Wireless Earbuds")
            // WishlistManager is read in the test process, so the app's state is checked directly:
            // true after the heart and false after removal.
            assertTrue(WishlistManager.isWishlisted("Wireless Earbuds"))
            compose.onNodeWithContentDescription("Remove from wishlist").performClick()
            compose.waitForText("Your wishlist is empty")
            assertFalse(WishlistManager.isWishlisted("Wireless Earbuds"))
        }
    }
    @Test
    fun aParcelLabelsQrOpensItsTrackingAndAnyOtherCodeIsRefused() {
        val id = shopper("01977777770", "13579", 0.0)
        // The parcel order is put straight into the server's orders with timestamps of now, a
        // pending status and a pickup address that tracking must show.
        val now = java.time.Instant.now().toString()
        server.state.orders.add(mutableMapOf("order_id" to "SHP7001", "user_id" to id, "status" to "pending",
            "created_at" to now, "updated_at" to now, "pickup_address" to "Dhaka, Bangladesh", "service_type" to "shop"))
        // CAMERA is granted in the launch block so the scanner opens without a permission prompt.
        launchApp(server) { shadowOf(it as Application).grantPermissions(Manifest.permission.CAMERA) }.use {
            compose.signIn("01977777770", "13579", "Shopper")
            compose.waitForText("Track your package")
            compose.onNodeWithContentDescription("Scan QR code").performClick()
            compose.waitForText("Scan To Track")
            compose.onNodeWithText("Scan To Track").performClick()
            compose.waitForText("Scan parcel QR")
            // Runs on the UI thread once idle. BarcodeView.show is given the text and must return
            // true, after which the screen shows the invalid-code message.
            compose.runOnIdle { assertTrue(BarcodeView.show("https://example.com/?not a parcel")) }
            compose.waitForText("Invalid QR code\nThis code is not a parcel tracking code.")
            compose.onNodeWithText("Scan Again").performClick()
            compose.waitForText("Scan To Track")
            compose.onNodeWithText("Scan To Track").performClick()
            compose.waitForText("Scan parcel QR")
            // A code made of # plus the order id is accepted and opens that order's tracking.
            compose.runOnIdle { assertTrue(BarcodeView.show("#SHP7001")) }
            compose.waitForText("Still Packaged")
            compose.waitForText("Dhaka, Bangladesh")
        }
    }
}
