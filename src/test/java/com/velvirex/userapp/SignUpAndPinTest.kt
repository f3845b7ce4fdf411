package com.velvirex.userapp

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.StandInServer
import com.velvirex.userapp.data.repository.AuthRepository
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import kotlin.coroutines.EmptyCoroutineContext

/** Sign-up, OTP and PIN jobs from the program's start against the stand-in server. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignUpAndPinTest {

    /**
     * The server is created in startServer and shared by all three tests; nothing resets its state
     * between them.
     */
    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    /**
     * The rule is built with an empty coroutine context, and the rest of the class finds screens
     * and taps through it.
     */
    @get:Rule val compose = appComposeRule(EmptyCoroutineContext)

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** Taps the app's own number keypad. */
    private fun tapKeys(digits: String) = digits.forEach { d ->
        compose.onAllNodes(hasContentDescription(d.toString()) and hasClickAction()).onFirst().performClick()
        // Each tap finds the first clickable node whose content description is that one digit,
        // then waits for idle so the next digit lands after the keypad has taken the last one.
        compose.waitForIdle()
    }

    /**
     * Polls the server for up to 15 seconds for the last code it stored for this account and
     * purpose, then reads that code again to return it; a timeout fails the test before the read.
     */
    private fun awaitOtp(account: String, purpose: String): String {
        compose.waitUntil(15_000) { server.state.lastOtpCode(account, purpose) != null }
        return server.state.lastOtpCode(account, purpose)!!
    }

    @Test
    fun signUpWithPhoneOtpAndPinOpensHomeSignedIn() {
        // Closing the launched app at the end of use ends the UI part; the assertions below then
        // check only what the flow left on the server and in local storage.
        launchApp(server).use {
            compose.onNodeWithText("Create account").performClick()
            compose.waitForText("Choose contact method")
            // The phone number is typed on the keypad and no button is tapped after it; the next
            // step only waits for the name screen.
            tapKeys("01755555555")
            compose.waitForText("What's your name?")
            compose.onNodeWithText("Full Name").performTextInput("Nadia Islam")
            compose.onNodeWithText("Continue").performClick()
            compose.waitForText("Create your PIN")
            // This PIN goes into the form's text fields, and the same digits are typed twice more
            // on the keypad after the code is checked.
            compose.onNodeWithText("PIN").performTextInput("24613")
            compose.onNodeWithText("Confirm PIN").performTextInput("24613")
            compose.onNodeWithText("Continue").performClick()
            compose.waitForText("Enter verification code")
            // the keypad takes digits once the code's sending has come back (the link is disabled until then)
            compose.waitForEnabled("Try WhatsApp")
            // The code is read from the server's own store for the "signup" purpose and typed
            // digit by digit, so the test never has to guess it.
            tapKeys(awaitOtp("01755555555", "signup"))
            compose.waitForText("Create your 5-digit PIN")
            tapKeys("24613")
            compose.waitForText("Confirm your PIN")
            tapKeys("24613")
            compose.waitForText("Make your account\neven faster")
            // Either button ends the offer screen; the matcher takes whichever label is present.
            compose.onNode(hasText("Maybe Later") or hasText("Continue")).performClick()
            compose.waitForText("Hello, Nadia")
        }
        // The user exists only on the server until this point, so it is looked up by account; its
        // name and PIN must match what was typed, and its id must match the one the local session
        // holds.
        val user = server.state.findByAccount("01755555555")
        assertNotNull(user)
        assertEquals("Nadia Islam", user!!.fullName)
        assertEquals("24613", user.pin)
        // A fresh repository over the application context reads the session that sign-up
        // persisted, not an in-memory one.
        val repo = AuthRepository(context)
        assertTrue(repo.isLoggedIn())
        assertEquals(user.id, repo.getCurrentUserId())
    }

    /**
     * Signs in with the text fields and opens the menu, waiting first for Home's text and then for
     * the menu's log-out entry, so the caller starts with the menu open.
     */
    private fun logInAndOpenSettings(phone: String, pin: String) {
        compose.onNodeWithText("Sign in").performClick()
        compose.onNodeWithText("Phone or e-mail").performTextInput(phone)
        compose.onNodeWithText("PIN").performTextInput(pin)
        compose.onNodeWithText("Log in").performClick()
        compose.waitForText("Track your package")
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.waitForText("Log Out")
    }

    @Test
    fun changePinFromSettingsReplacesItOnTheServer() {
        // The user is added straight to the server with a starting PIN; the returned id is used to
        // read back its PIN.
        val id = server.addUser("01766666666", null, "Rina", "11111")
        launchApp(server).use {
            logInAndOpenSettings("01766666666", "11111")
            compose.onNodeWithText("Change PIN").performClick()
            compose.waitForText("Current PIN")
            compose.onNodeWithText("Current PIN").performTextInput("11111")
            compose.onNodeWithText("New PIN").performTextInput("22222")
            compose.onNodeWithText("Confirm new PIN").performTextInput("22222")
            compose.onNodeWithText("Update PIN").performScrollTo().performClick()
            // The change is checked on the server rather than on screen, waiting up to 15 seconds
            // for the stored PIN to become the new one.
            compose.waitUntil(15_000) { server.state.user(id)!!.pin == "22222" }
        }
    }

    @Test
    fun deleteAccountNeedsTheRightPinThenSignsOut() {
        val id = server.addUser("01777777777", null, "Shila", "33333")
        launchApp(server).use {
            logInAndOpenSettings("01777777777", "33333")
            compose.onNodeWithText("Delete Account").performScrollTo().performClick()
            compose.waitForText("Confirm with PIN")
            // A wrong PIN is entered first: the server must reply with an error and keep the user.
            compose.onNodeWithText("Confirm with PIN").performTextInput("44444")
            compose.onNodeWithText("Delete").performScrollTo().performClick()
            compose.onNodeWithText("Yes, delete my account").performClick()
            compose.waitForText("Incorrect PIN")
            assertNotNull(server.state.user(id))
            // The field still holds the wrong PIN, so it is replaced rather than appended to
            // before the second try.
            compose.onNodeWithText("Confirm with PIN").performTextReplacement("33333")
            compose.onNodeWithText("Delete").performScrollTo().performClick()
            compose.onNodeWithText("Yes, delete my account").performClick()
            compose.waitForText("Log in")
            // After the correct PIN the server's record is gone and the local session is cleared,
            // shown by the app returning to the log-in screen.
            assertEquals(null, server.state.user(id))
            assertFalse(AuthRepository(context).isLoggedIn())
        }
    }
}
