/*
 * Drives the app's money screens through Compose UI tests under Robolectric against a
 * StandInServer, then checks what the server recorded: wallet balances, recharge and bill rows,
 * card payments, loan applications, crypto deposits and mobile-money top-ups. Each test creates
 * its own verified user with a known balance, signs in through the shared signIn helper and moves
 * screen by screen, waiting for text after each step. The helpers build on one another: openWallet
 * passes the PIN keypad that tapKeys fills. In the card tests, freshCardVault must run before the
 * vault is first used, so that the vault keys itself from the fake keystore it installs; the
 * @After hook removes that keystore again.
 */
package com.velvirex.userapp

import android.app.AlertDialog
import android.widget.EditText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.StandInServer
import com.velvirex.stub.markPaymentPaid
import com.velvirex.stub.money
import com.velvirex.userapp.db.ChatDatabase
import com.velvirex.userapp.utils.SavedCardVault
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * Money jobs from the program's start: recharge and bills debit the stand-in's wallet balance, a card top-up
 * credits it only once the gateway reports the payment paid, a loan application is stored for review.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MoneyTest {

    /**
     * One server serves every test in the class and keeps its state between them, so each test
     * uses a phone number of its own and looks records up by that user's id.
     */
    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule()

    /**
     * Registers the user on the server and edits the returned record in place, marking KYC
     * VERIFIED and setting the balance so the money screens start from a known amount. Returns the
     * id the assertions filter by; the app itself is not touched.
     */
    private fun addUser(phone: String, pin: String, balance: Double): Int {
        val id = server.addUser(phone, null, "Money User", pin)
        server.state.user(id)!!.apply { kycStatus = "VERIFIED"; this.balance = balance }
        return id
    }

    /** A user with a balance, signed in and on Home. */
    private fun signIn(phone: String, pin: String, balance: Double): Int = addUser(phone, pin, balance).also { logIn(phone, pin) }

    private fun logIn(phone: String, pin: String) {
        compose.signIn(phone, pin, "Money")
    }

    /**
     * Presses one keypad digit per character, taking the first clickable node that shows the digit
     * so the lookup does not fail when more than one matches. waitForIdle after each press lets
     * the PIN screen take one digit before the next.
     */
    private fun tapKeys(digits: String) = digits.forEach { d ->
        compose.onAllNodes(hasText(d.toString()) and hasClickAction()).onFirst().performClick()
        compose.waitForIdle()
    }

    /**
     * Finds an input by the text it shows, such as its placeholder or label; requiring a set-text
     * action keeps headings with the same words from matching, and the first match is used.
     */
    private fun field(text: String) = compose.onAllNodes(hasText(text) and hasSetTextAction()).onFirst()

    private fun clickable(text: String) = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst()

    /** Clicks the control through its click action, also when it lies below the fold of the small test screen. */
    private fun tap(text: String) {
        clickable(text).performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
    }

    /** From Home to the wallet, through the wallet PIN gate. */
    private fun openWallet(pin: String) {
        // The wallet is reached through the Notifications button, whose screen lists a Wallet
        // entry; the PIN is then typed on the keypad before My Wallet shows.
        compose.onNodeWithContentDescription("Notifications").performClick()
        compose.waitForText("Wallet")
        compose.onNodeWithText("Wallet").performClick()
        waitForKeypad()
        tapKeys(pin)
        compose.waitForText("My Wallet")
    }

    /**
     * Treats the keypad as shown once a clickable 1 key exists, allowing up to 15 s.
     */
    private fun waitForKeypad() =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }

    /** The checkout polls every 2.5 s on the test clock: lets that clock run while waiting. */
    private fun waitWhilePolling(timeoutMs: Long = 30_000, condition: () -> Boolean) {
        // The timeout counts wall-clock time, while each round moves the Compose test clock by 500
        // ms, so one 2.5 s checkout poll takes five rounds; the 50 ms sleep gives the app's
        // network threads real time to answer. The condition is checked before the first round, so
        // one that already holds returns at once.
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out while the checkout polled" }
            compose.mainClock.advanceTimeBy(500)
            compose.waitForIdle()
            Thread.sleep(50)
        }
    }

    /**
     * Runs after every test, so a keystore installed by freshCardVault does not carry into the
     * next test.
     */
    @After fun removeKeyStore() = FakeAndroidKeyStore.uninstall()

    /** The saved-card vault keeps its keys in the (stand-in) AndroidKeyStore; each test starts a new vault. */
    private fun freshCardVault() {
        FakeAndroidKeyStore.install()
        // Clears the vault's singleton through reflection, so the next getInstance builds a new
        // vault against the keystore just installed rather than reusing one from an earlier test.
        SavedCardVault::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * The Bill Pay screen counts as open once its recharge entry appears.
     */
    private fun openBillPay() {
        compose.waitForText("Bill Pay")
        tap("Bill Pay")
        compose.waitForText("Open mobile recharge")
    }

    @Test
    fun mobileRechargeDebitsTheWalletAndShowsThePaymentStatus() {
        launchApp(server).use {
            val id = signIn("01811111111", "13579", 1000.0)
            openBillPay()
            tap("Open mobile recharge")
            compose.waitForText("Mobile Recharge")
            field("01XXX XXXXXX").performTextInput("01712345678")
            field("Minimum ৳10").performTextInput("150")
            compose.onNodeWithText("Recharge").performClick()
            compose.waitForText("Recharge successful")
            compose.waitForText("Grameenphone")
            // The debit is checked on the server: 1000 less the 150 recharged leaves 850. No
            // operator is picked on screen, yet the record must carry the one asserted.
            assertEquals(850.0, server.state.user(id)!!.balance, 0.001)
            // Bills and recharges share the recharges list; last() reads the newest row, which
            // this flow has just added.
            val recharge = server.state.money.recharges.last()
            assertEquals("01712345678", recharge["number"])
            assertEquals("Grameenphone", recharge["operator"])
        }
    }

    /**
     * Picks the electricity category and a provider, fills account and amount, then presses Pay
     * bill through tap so the button is reached even below the fold.
     */
    private fun payElectricity(account: String, amount: String) {
        openBillPay()
        compose.onNodeWithText("Electricity").performClick()
        compose.onNodeWithText("DESCO").performClick()
        field("Account number").performTextInput(account)
        field("Minimum ৳50").performTextInput(amount)
        tap("Pay bill")
    }

    @Test
    fun anElectricityBillDebitsTheWallet() {
        launchApp(server).use {
            val id = signIn("01822222222", "24680", 2000.0)
            payElectricity("45678912", "750")
            compose.waitForText("Bill paid")
            // 2000 less 750 leaves 1250. The row stores the account as its number, and its
            // operator is the ELEC- prefix joined to the provider.
            assertEquals(1250.0, server.state.user(id)!!.balance, 0.001)
            val bill = server.state.money.recharges.last()
            assertEquals("ELEC-DESCO", bill["operator"])
            assertEquals("45678912", bill["number"])
        }
    }

    @Test
    fun anInternetPackIsBoughtForANumberFromBillPay() {
        launchApp(server).use {
            val id = signIn("01899999999", "31313", 500.0)
            openBillPay()
            compose.onNodeWithText("Internet").performClick()
            field("01XXX XXXXXX").performTextInput("01712345679")
            field("Minimum ৳10").performTextInput("99")
            tap("Buy internet pack")
            compose.waitForText("Recharge successful")
            // 500 less the 99 pack leaves 401.
            assertEquals(401.0, server.state.user(id)!!.balance, 0.001)
            val pack = server.state.money.recharges.last()
            // Reads the three keys into one list, so a single assertion shows every field that
            // differs.
            assertEquals(listOf("01712345679", "Grameenphone", 99.0), listOf("number", "operator", "amount").map { pack[it] })
        }
    }

    @Test
    fun aBillBeyondTheBalanceIsRefusedWithTheServersMessage() {
        launchApp(server).use {
            val id = signIn("01833333333", "11223", 300.0)
            // The bill asks for 500 against 300 held, so the server refuses it and its message
            // shows under the failure title.
            payElectricity("99887766", "500")
            compose.waitForText("Bill payment failed")
            compose.waitForText("Insufficient balance")
            // The balance stays at 300: the refusal debited nothing.
            assertEquals(300.0, server.state.user(id)!!.balance, 0.001)
        }
    }

    /** Signs in a user with a saved Visa and tops up ৳500 with it, up to the gateway's checkout. */
    private fun openCardCheckout(phone: String, pin: String, id: Int) = launchApp(server) { ctx ->
        freshCardVault()
        // Runs in the block handed to launchApp with the app context. The vault is reset and a
        // card saved for this user before any screen reads it.
        SavedCardVault.getInstance(ctx).addNew(id, "Visa", "Money User", "4111111111111111", "12/30", "123")
    }.also {
        // From here the flow goes through Home, the wallet PIN gate and Add money, picks the saved
        // card by its last four digits and takes the 500 preset; Secure Pay marks the gateway's
        // checkout.
        logIn(phone, pin)
        openWallet(pin)
        tap("Add money")
        compose.waitForText("Visa •••• 1111")
        tap("Visa •••• 1111")
        compose.onNodeWithText("Continue").performClick()
        compose.waitForText("Top Up wallet")
        tap("৳ 500")
        clickable("Next").performClick()
        compose.waitForText("Secure Pay")
    }

    @Test
    fun aCardTopUpStaysUnpaidUntilTheGatewayIsPaidThenCreditsTheWallet() {
        val phone = "01844444444"
        val pin = "97531"
        // The user is registered before launch because openCardCheckout needs the id to save the
        // card.
        val id = addUser(phone, pin, 100.0)
        openCardCheckout(phone, pin, id).use {
            // The checkout polls the gateway, which answers unpaid: nothing is credited.
            val payment = server.state.money.payments.values.single { it["user_id"] == id }
            // Waits until the app has asked for this payment's status at least twice, so the
            // checkout has polled beyond its first answer.
            waitWhilePolling { server.calls.count { it == "GET /api/v1/payment/${payment["payment_id"]}" } >= 2 }
            // The payment is still unpaid and nothing is credited: 100 stays 100 and the checkout
            // stays open.
            assertEquals("UNPAID", payment["status"])
            assertEquals(500.0, payment["amount"])
            assertEquals(100.0, server.state.user(id)!!.balance, 0.001)
            compose.onNodeWithText("Secure Pay").assertExists()

            // markPaymentPaid must report true for this payment id. The following poll should
            // leave Secure Pay and credit 100 + 500 = 600.
            assertTrue(server.markPaymentPaid(payment["payment_id"] as String))
            waitWhilePolling { compose.onAllNodesWithText("Secure Pay").fetchSemanticsNodes().isEmpty() }
            assertEquals(600.0, server.state.user(id)!!.balance, 0.001)
        }
    }

    @Test
    fun aDeclinedCardTopUpLeavesTheCheckoutAndCreditsNothing() {
        val phone = "01844444445"
        val pin = "97531"
        val id = addUser(phone, pin, 100.0)
        openCardCheckout(phone, pin, id).use {
            // The gateway declines the payment: the checkout's poll sees it and leaves
            server.state.money.payments.values.single { it["user_id"] == id }["status"] = "FAILED"
            waitWhilePolling { compose.onAllNodesWithText("Secure Pay").fetchSemanticsNodes().isEmpty() }
            // The decline is reported by toast and the screen returns to the method list, where
            // the saved card shows again; the balance stays at 100.
            assertEquals("Payment failed", ShadowToast.getTextOfLatestToast())
            compose.waitForText("Visa •••• 1111")
            assertEquals(100.0, server.state.user(id)!!.balance, 0.001)
        }
    }

    @Test
    fun aLoanApplicationAuthorizedWithThePinIsStoredForReview() {
        val phone = "01855555555"
        val pin = "86420"
        launchApp(server).use {
            // The balance starts at 0 and no amount or term is entered, yet the stored record must
            // hold offer personal with 5000 over 12 months.
            val id = signIn(phone, pin, 0.0)
            openWallet(pin)
            tap("Loan")
            compose.waitForText("I agree to the loan terms and repayment schedule")
            tap("I agree to the loan terms and repayment schedule")
            tap("Apply for Loan")
            waitForKeypad()
            // The PIN typed here authorizes the application before the server stores it.
            tapKeys(pin)
            compose.waitForText("Application sent")
            val app = server.state.money.loanApplications.single { it["user_id"] == id }
            assertEquals("personal", app["offer_id"])
            assertEquals(5000.0, app["amount"])
            assertEquals(12, app["months"])
            assertEquals("pending", app["status"])
        }
    }

    // A dialog holding a text field never gets idle on a screen wider than 320dp (robolectric/robolectric#8460).
    @Test @Config(qualifiers = "w320dp-h891dp")
    fun aCardIsSavedAfterTheOtpAndOffersItselfForTopUp() {
        val phone = "01866666666"
        val pin = "12121"
        // Starts with an empty vault, so Add money shows the no-saved-cards message and the add
        // path.
        launchApp(server) { freshCardVault() }.use {
            signIn(phone, pin, 0.0)
            openWallet(pin)
            tap("Add money")
            compose.waitForText("No saved cards. Add Visa/Mastercard with OTP once.")
            tap("Add new card")
            compose.waitForText("Add Card")
            field("Card holder name").performTextInput("Money User")
            field("Card number").performTextInput("4111111111111111")
            // The expiry is typed as four digits with no slash.
            field("Expiry date").performTextInput("1230")
            field("CVV").performTextInput("123")
            compose.onNodeWithText("Add Card").performClick()
            compose.waitForText("Verify mobile number")
            // The OTP is read from the server's record of the last code sent to this phone for the
            // save_card purpose.
            val code = server.state.lastOtpCode(phone, "save_card")!!
            field("OTP").performTextInput(code)
            compose.onNodeWithText("Verify & save").performClick()
            // The new card shows among the top-up choices by its last four digits.
            compose.waitForText("Visa •••• 1111")
        }
    }

    @Test @Config(qualifiers = "w320dp-h891dp")
    fun aHishabEntryIsSavedOnTheDeviceAndTheTotalShows() {
        launchApp(server).use { scenario ->
            signIn("01877777777", "31313", 0.0)
            compose.waitForText("See more ›")
            // Hishab is reached through See more and then More.
            tap("See more ›")
            tap("More")
            compose.waitForText("Keep track of credit and payments")
            tap("Hishab")
            compose.waitForText("Add shop")
            tap("Add shop")
            field("Shop name").performTextInput("Karim Store")
            compose.onNodeWithText("Save").performClick()
            compose.waitForText("Karim Store")
            tap("Karim Store")
            compose.waitForText("I gave")
            tap("I gave")
            compose.waitForText("I gave money")
            field("Amount").performTextInput("750")
            compose.onNodeWithText("OK").performClick()
            compose.waitForText("৳ 750.00")
            var rows = emptyList<Pair<Double, String>>()
            scenario.onActivity { activity ->
                ChatDatabase.getInstance(activity).openHelper.readableDatabase
                    .query("SELECT amount, entryType FROM hishab_entries").use { c ->
                        rows = generateSequence { if (c.moveToNext()) c.getDouble(0) to c.getString(1) else null }.toList()
                    }
            }
            assertEquals(listOf(750.0 to "PAYMENT"), rows)
        }
    }

    @Test @Config(qualifiers = "w320dp-h891dp")
    fun aBlockchainTopUpIsSubmittedForConfirmationWithoutCredit() {
        val phone = "01888888888"
        val pin = "45454"
        launchApp(server).use {
            val id = signIn(phone, pin, 200.0)
            openWallet(pin)
            tap("Add money")
            compose.waitForText("Crypto (USDT, USDC, BTC…)")
            tap("Crypto (USDT, USDC, BTC…)")
            compose.waitForText("TRC20")
            tap("TRC20")
            compose.onNodeWithText("Continue").performClick()
            compose.waitForText("Top Up wallet")
            tap("৳ 500")
            clickable("Next").performClick()
            compose.waitForText("Blockchain deposit")
            // The deposit address comes from the server's money state and must show on the page.
            compose.waitForText(server.state.money.depositAddress)
            field("Transaction hash").performTextInput("0xabc1234567890def")
            tap("Verify & submit")
            compose.waitForText("My Wallet")
            // Submitting the hash records one PENDING deposit of 500 in taka, with this hash, and
            // the balance stays at 200.
            val deposit = server.state.money.blockchainDeposits.single { it["user_id"] == id }
            assertEquals("0xabc1234567890def", deposit["tx_hash"])
            assertEquals(500.0, deposit["amount_bdt"])
            assertEquals("PENDING", deposit["status"])
            assertEquals(200.0, server.state.user(id)!!.balance, 0.001)
        }
    }
    @Test
    fun aMobileMoneyTopUpWaitsForApprovalWithoutCredit() {
        val phone = "01899999990"
        val pin = "36363"
        launchApp(server).use {
            val id = signIn(phone, pin, 200.0)
            openWallet(pin)
            tap("Add money")
            compose.waitForText("bKash")
            tap("bKash")
            compose.onNodeWithText("Continue").performClick()
            compose.waitForText("Top Up wallet")
            tap("৳ 500")
            clickable("Next").performClick()
            // This method asks for its transaction id in a platform AlertDialog, outside Compose,
            // so the dialog is found through Robolectric's shadow rather than the semantics tree.
            compose.waitUntil(15_000) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            (shadowOf(dialog).view as EditText).setText("BK7X9Q2M1")
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            compose.waitRunning("My Wallet")
            assertEquals("Top-up PENDING — waiting admin approve. TrxID BK7X9Q2M1", ShadowToast.getTextOfLatestToast())
            val topUp = server.state.money.mfsTopUps.single { it["user_id"] == id }
            // There must be one pending top-up with amount 500, the lowercase provider and the
            // typed id; the balance stays at 200.
            assertEquals(listOf(500.0, "bkash", "BK7X9Q2M1", "PENDING"), listOf("amount", "provider", "trx_id", "status").map { topUp[it] })
            assertEquals(200.0, server.state.user(id)!!.balance, 0.001)
        }
    }
}
