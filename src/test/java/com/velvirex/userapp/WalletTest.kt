/*
 * Drives the wallet screens end to end against one StandInServer started for the whole class, so
 * every test shares its state and uses its own phone numbers. Each test launches the app and
 * writes users, balances and records straight into server.state. Most then sign in and pass the
 * wallet PIN gate through openWallet. They act through the Compose tree and check both the screen
 * and the server's balances or KYC case. The camera flows feed pictures in through
 * BarcodeView.show for a QR code and ProcessCameraProvider.show for ID photos and selfie frames
 * that carry faces.
 */
package com.velvirex.userapp

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Rect
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.journeyapps.barcodescanner.BarcodeView
import com.velvirex.stub.StandInServer
import com.velvirex.stub.kyc
import com.velvirex.stub.record
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.vision.face.Face
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** Wallet jobs from the program's start: the stand-in keeps real balances and moves money between users. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WalletTest {

    /**
     * Started once before the class and closed after it, so users, balances and records that one
     * test adds are still there for the next.
     */
    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule()

    /**
     * Enters a PIN on the on-screen keypad. Each digit taps the first clickable node showing that
     * digit, so a plain text node with the same digit is skipped. It then waits for idle before
     * the next, so "13579" becomes five taps in order.
     */
    private fun tapKeys(digits: String) = digits.forEach { d ->
        compose.onAllNodes(hasText(d.toString()) and hasClickAction()).onFirst().performClick()
        compose.waitForIdle()
    }

    /** A KYC-verified (unless told otherwise) user with a balance, signed in and on the wallet (through the wallet PIN gate). */
    private fun openWallet(phone: String, pin: String, balance: Double, kycStatus: String = "VERIFIED"): Int {
        val id = server.addUser(phone, null, "Wallet User", pin)
        // Writes the KYC status and balance into the server's record before sign-in, so the app
        // sees them from its first request on.
        server.state.user(id)!!.apply { this.kycStatus = kycStatus; this.balance = balance }
        compose.signIn(phone, pin, "Wallet")
        compose.onNodeWithContentDescription("Notifications").performClick()
        compose.waitForText("Wallet")
        compose.onNodeWithText("Wallet").performClick()
        // Waits up to 15 s for a clickable "1", the sign that the PIN keypad is up, before the PIN
        // is tapped.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        tapKeys(pin)
        awaitWallet(kycStatus == "VERIFIED")
        return id
    }

    /** My Wallet with the user's profile loaded: until then a verification banner sits above the actions. */
    private fun awaitWallet(verified: Boolean = true) {
        compose.waitForText("My Wallet")
        // The banner only disappears once the profile shows the user verified. Callers pass
        // verified = false for other statuses, because for them it stays and this wait would time
        // out.
        if (verified) compose.waitUntil(15_000) { compose.onAllNodesWithText("Verify your account to unlock Wallet features.").fetchSemanticsNodes().isEmpty() }
    }

    private fun sendMoney(to: String, amount: String, pin: String) {
        compose.onNodeWithText("Send").performClick()
        compose.waitForText("Recipient Number")
        compose.onNodeWithText("Recipient Number").performTextInput(to)
        compose.onNodeWithText("Amount").performTextInput(amount)
        // Continue is enabled once the server has found the recipient
        compose.waitForEnabled("Continue")
        compose.onNodeWithText("Continue").performClick()
        compose.waitForText("Confirm Send Money")
        // This button opens the PIN keypad, and the same keypad wait as the wallet gate follows
        // before the digits go in.
        compose.onNodeWithText("Enter PIN to Confirm").performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        tapKeys(pin)
    }

    @Test
    fun sendMoneyDebitsTheSenderAndCreditsTheReceiver() {
        // Added before launch and never signed in; only its balance is checked afterwards.
        val receiver = server.addUser("01911111111", null, "Receiver One", "55555")
        launchApp(server).use {
            val sender = openWallet("01922222222", "13579", 5000.0)
            // 5000 less 1250 leaves 3750 for the sender, and the receiver is credited the same
            // 1250.
            sendMoney("01911111111", "1250", "13579")
            compose.waitForText("Transaction Successful")
            compose.onNodeWithText("New Balance").assertExists()
            assertEquals(3750.0, server.state.user(sender)!!.balance, 0.001)
            assertEquals(1250.0, server.state.user(receiver)!!.balance, 0.001)
            // The server's time stamp reads as today: in the statement, and in the Limits screen's Daily tab.
            compose.onNodeWithText("Done").performClick()
            awaitWallet()
            compose.onAllNodesWithText("Statement").onFirst().performClick()
            // Today's date in the dd/MM/yy form that statement rows are matched against as a
            // substring.
            val today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yy"))
            compose.waitUntil(15_000) { compose.onAllNodes(hasText(today, substring = true)).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("Back").performClick()
            awaitWallet()
            compose.onAllNodesWithText("Limit").onFirst().performClick()
            compose.waitForText("Daily Limit")
            // The Daily tab shows the amount used so far, the single 1250 transfer, with a
            // thousands comma before the slash and the limit.
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("৳1,250 / ", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun aTransferWhoseReplyCarriesNoBalanceLeavesTheNewBalanceRowOut() {
        launchApp(server).use { scenario ->
            compose.waitForText("Sign in")
            // What the send and withdraw confirmations hand on when the server's reply has no new_balance
            scenario.onActivity { a -> TransferSuccessNavigation(a.navController(), "1250", "Receiver One", "01911111111", a)(null) }
            compose.waitForText("Transaction Successful")
            compose.onNodeWithText("Receiver One").assertExists()
            // With no new balance in the reply, the row's label is not on screen at all.
            compose.onNodeWithText("New Balance").assertDoesNotExist()
        }
    }

    @Test
    fun aTransferPastTheDailyLimitIsRefusedWithTheServersMessage() {
        server.addUser("01933333333", null, "Receiver Two", "55555")
        launchApp(server).use {
            val sender = openWallet("01944444444", "24680", 20000.0)
            // Earlier today the user already sent ৳95,000 of the verified daily ৳100,000.
            server.state.record(sender, "send money", "Send Money", "To a friend", -95000.0, "01700000000")
            sendMoney("01933333333", "8000", "24680")
            // 95,000 already sent plus 8,000 makes 103,000, past the 100,000 limit. The server
            // refuses even though the 20,000 balance covers 8,000.
            compose.waitForText("Daily limit of ৳100000 exceeded")
            // The refused transfer moves nothing, so the sender keeps the full 20,000.
            assertEquals(20000.0, server.state.user(sender)!!.balance, 0.001)
        }
    }

    @Test
    fun scanningAMerchantsPayCodeFillsThePaymentAndPaysIt() {
        val shop = server.addUser("01955555555", null, "Corner Shop", "55555")
        server.state.user(shop)!!.userType = "merchant"
        launchApp(server).use {
            val payer = openWallet("01966666666", "97531", 3000.0)
            compose.onNodeWithText("Scan").performClick()
            compose.waitForText("Scan QR to pay")
            // show returns true only while a resumed scanner has a callback set, so the assert
            // also checks that the scan screen's scanner is running. The encoded name
            // Corner%20Shop decodes to the "Corner Shop" waited for next.
            compose.runOnIdle { assertTrue(BarcodeView.show("vast://pay?phone=01955555555&name=Corner%20Shop")) }
            compose.waitForText("Corner Shop")
            compose.onNodeWithText("01955555555").assertExists()
            compose.onNodeWithText("Amount").performTextInput("700")
            compose.onNodeWithText("Continue").performClick()
            compose.waitForText("Confirm Payment")
            compose.onNodeWithText("Enter PIN to Confirm").performClick()
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            tapKeys("97531")
            compose.waitForText("Transaction Successful")
            // 3000 less 700 leaves 2300 for the payer, and the shop gets the 700.
            assertEquals(2300.0, server.state.user(payer)!!.balance, 0.001)
            assertEquals(700.0, server.state.user(shop)!!.balance, 0.001)
        }
    }

    @Test
    fun aVerifiedUsersDigitalAssetsLeadOnToWithdraw() {
        launchApp(server).use {
            val id = openWallet("01977777777", "86420", 100.0)
            // A past Rocket withdrawal of 500 on the mfs rail, which the Withdraw screen later
            // lists as a recent row showing -500.
            server.state.record(id, "Withdraw", "Withdraw", "To Rocket 01812345678", -500.0, "01812345678", rail = "mfs", provider = "Rocket")
            compose.onNodeWithText("Advance").performClick()
            // My Wallet has a Withdraw button too; the screen offers KYC until the user's profile (verified) has loaded
            compose.waitUntil(15_000) { compose.onAllNodesWithText("My Wallet").fetchSemanticsNodes().isEmpty() }
            compose.waitForText("Withdraw")
            compose.onNodeWithText("Verify now").assertDoesNotExist()
            compose.onNodeWithText("Withdraw").performClick()
            compose.waitForText("Next")
            // A past Rocket withdrawal, picked from the MFS tab's recent row, sets Rocket as the operator
            compose.onNodeWithText("MFS").performClick()
            // The recent row shows the recorded amount, -500, and picking it must fill in Rocket
            // as the operator.
            compose.waitForText("-500")
            compose.onNodeWithText("-500").performClick()
            compose.waitForText("Rocket")
        }
    }

    /** Holds [frame] up to the camera once the screen's camera runs. */
    private fun showToCamera(frame: ProcessCameraProvider.Frame) =
        compose.waitUntil(10_000) { compose.runOnIdle { ProcessCameraProvider.show(frame) } }

    /** Holds [frame] up to the running camera, frame after frame, until the screen shows [until]. */
    private fun holdToCamera(frame: ProcessCameraProvider.Frame, until: String) {
        // Gives the screen 20 s to reach [until]. The frame is shown again each round because one
        // show hands the analyzer a single frame, and the liveness steps need a stream of them.
        val end = System.currentTimeMillis() + 20_000
        while (compose.onAllNodesWithText(until).fetchSemanticsNodes().isEmpty()) {
            // Once the 20 s are up, each round also runs waitForText on the text with a timeout of
            // 1, leaving the outcome to that helper.
            if (System.currentTimeMillis() > end) compose.waitForText(until, 1)
            compose.runOnIdle { ProcessCameraProvider.show(frame) }
            // The pause gives the analyzer's executor time to work on the frame. Idling the main
            // looper and Compose then lets its result reach the screen before the text is checked
            // again.
            Thread.sleep(100)
            ShadowLooper.idleMainLooper()
            compose.waitForIdle()
        }
    }

    @Test
    fun kycPhotographsTheIdReadsItChecksLivenessAndSubmitsItForReview() {
        // A plain 320 x 200 light-grey picture; the faces the detector reports come from the
        // Frame's face list, not from its pixels.
        fun picture() = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.LTGRAY) }
        // Both eyes get the same open probability, and yaw is the head turn in degrees, positive
        // to the face's left.
        fun face(yaw: Float = 0f, eyes: Float = 0.95f) = Face(Rect(100, 40, 220, 180), yaw, eyes, eyes)
        // The block given to launchApp grants CAMERA to the Application and sets up ML Kit's init
        // provider under the app's authority.
        launchApp(server) {
            shadowOf(it as Application).grantPermissions(Manifest.permission.CAMERA)
            Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.velvirex.userapp.mlkitinitprovider")
        }.use {
            // Balance 0 and NOT_SUBMITTED, so openWallet skips the banner wait and the Advance
            // screen offers Verify now.
            val id = openWallet("01988888888", "11223", 0.0, kycStatus = "NOT_SUBMITTED")
            compose.onNodeWithText("Advance").performClick()
            compose.waitForText("Verify now")
            compose.onNodeWithText("Verify now").performClick()
            compose.waitForText("Start Verification")
            compose.onNodeWithText("Start Verification").performClick()
            compose.onNodeWithText("National ID Card").performClick()
            // The printed text the ID reader gets from the front: name, date of birth and the NID
            // number written with spaces.
            val front = ProcessCameraProvider.Frame(picture(), text = "Government of the People's Republic of Bangladesh\n" +
                "National ID Card\nRahim Uddin\nDate of Birth 12/03/1985\nNID No 1985 1234 56789")
            // Capture is tapped only after this frame is showing, so the photo taken from the
            // preview is this picture.
            showToCamera(front)
            compose.onNodeWithText("Capture").performClick()
            compose.waitForText("Scan NID Back")
            val back = ProcessCameraProvider.Frame(picture(), text = "House 12, Road 5, Dhanmondi, Dhaka\nBlood Group B+")
            showToCamera(back)
            compose.onNodeWithText("Capture").performClick()
            compose.waitForText("Review Document")
            compose.onNodeWithText("Confirm").performSemanticsAction(SemanticsActions.OnClick)
            compose.waitForText("Confirm Details")
            compose.onNodeWithText("Rahim Uddin").assertExists()
            compose.onNodeWithText("Continue").performSemanticsAction(SemanticsActions.OnClick)
            compose.waitForText("Face Verification")
            val selfie = picture()
            // Liveness runs as a chain of prompts. Open eyes facing ahead bring "Now blink once",
            // and closed eyes (0.05) bring "Open your eyes again". Open eyes again bring "Turn
            // your head LEFT", yaw 25 brings "Turn your head RIGHT", and yaw -25 ends at
            // "Verification pending".
            holdToCamera(ProcessCameraProvider.Frame(selfie, listOf(face())), "Now blink once")
            holdToCamera(ProcessCameraProvider.Frame(selfie, listOf(face(eyes = 0.05f))), "Open your eyes again")
            holdToCamera(ProcessCameraProvider.Frame(selfie, listOf(face())), "Turn your head LEFT")
            holdToCamera(ProcessCameraProvider.Frame(selfie, listOf(face(yaw = 25f))), "Turn your head RIGHT")
            holdToCamera(ProcessCameraProvider.Frame(selfie, listOf(face(yaw = -25f))), "Verification pending")
            val case = server.state.kyc.cases[id]!!
            assertEquals("PENDING", case["status"])
            assertEquals("PENDING", server.state.user(id)!!.kycStatus)
            // The stored challenges follow the order in which the prompts were passed.
            assertEquals(listOf("BLINK", "TURN_LEFT", "TURN_RIGHT"), case["challenges"])
            val read = case["extracted_data"] as Map<*, *>
            // The number printed as "1985 1234 56789" is stored without its spaces.
            assertEquals(listOf("Rahim Uddin", "1985123456789", "12/03/1985"), listOf(read["full_name"], read["id_number"], read["dob"]))
            listOf("front_image", "back_image", "selfie_image", "left_image", "right_image").forEach {
                // Each of the five image paths in the case, stored under /uploads/, must name a
                // file in the server's upload folder.
                assertTrue("$it stored", server.uploadsDir.resolve(case[it].toString().removePrefix("/uploads/")).toFile().isFile)
            }
        }
    }
}
