package com.velvirex.userapp

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.StandInServer
import com.velvirex.stub.record
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** Wallet jobs from the program's start: the stand-in keeps real balances and moves money between users. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WalletTest {

    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule()

    private fun tapKeys(digits: String) = digits.forEach { d ->
        compose.onAllNodes(hasText(d.toString()) and hasClickAction()).onFirst().performClick()
        compose.waitForIdle()
    }

    /** A KYC-verified user with a balance, signed in and on the wallet (through the wallet PIN gate). */
    private fun openWallet(phone: String, pin: String, balance: Double): Int {
        val id = server.addUser(phone, null, "Wallet User", pin)
        server.state.user(id)!!.apply { kycStatus = "VERIFIED"; this.balance = balance }
        compose.signIn(phone, pin, "Wallet")
        compose.onNodeWithContentDescription("Notifications").performClick()
        compose.waitForText("Wallet")
        compose.onNodeWithText("Wallet").performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        tapKeys(pin)
        compose.waitForText("My Wallet")
        return id
    }

    private fun sendMoney(to: String, amount: String, pin: String) {
        compose.onNodeWithText("Send").performClick()
        compose.waitForText("Recipient Number")
        compose.onNodeWithText("Recipient Number").performTextInput(to)
        compose.onNodeWithText("Amount").performTextInput(amount)
        compose.onNodeWithText("Continue").performClick()
        compose.waitForText("Confirm Send Money")
        compose.onNodeWithText("Enter PIN to Confirm").performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        tapKeys(pin)
    }

    @Test
    fun sendMoneyDebitsTheSenderAndCreditsTheReceiver() {
        val receiver = server.addUser("01911111111", null, "Receiver One", "55555")
        launchApp(server).use {
            val sender = openWallet("01922222222", "13579", 5000.0)
            sendMoney("01911111111", "1250", "13579")
            compose.waitForText("Transaction Successful")
            assertEquals(3750.0, server.state.user(sender)!!.balance, 0.001)
            assertEquals(1250.0, server.state.user(receiver)!!.balance, 0.001)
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
            compose.waitForText("Daily limit of ৳100000 exceeded")
            assertEquals(20000.0, server.state.user(sender)!!.balance, 0.001)
        }
    }
}
