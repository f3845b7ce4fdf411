package com.velvirex.userapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.StandInServer
import com.velvirex.userapp.api.AuthTokenStore
import com.velvirex.userapp.data.repository.AuthRepository
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The program's start (MainActivity and its NavHost) against the stand-in server. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAndLoginTest {

    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = createEmptyComposeRule()

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private fun launch() = launchApp(server)

    private fun waitForText(text: String) = compose.waitForText(text)

    @Test
    fun newUserStartsOnWelcomeWithTheServersSettings() {
        server.state.settings["sms_otp_enabled"] = false
        launch().use { scenario ->
            compose.onNodeWithText("Sign in").assertIsDisplayed()
            compose.onNodeWithText("Continue as guest").assertIsDisplayed()
            // The startup effect stored the server's OTP channels.
            compose.waitUntil(15_000) { "GET /api/v1/app/settings" in server.calls.map { it.substringBefore('?') } }
            compose.waitUntil(5_000) {
                !context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("sms_otp_enabled", true)
            }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bmp))
                File("target/screenshots").mkdirs()
                File("target/screenshots/start.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
    }

    @Test
    fun aGuestMeetsTheSignInSheetOnAGatedService() {
        launch().use {
            compose.onNodeWithText("Continue as guest").performClick()
            waitForText("See more ›")
            compose.onNodeWithText("See more ›").performClick()
            waitForText("Circle")
            compose.onNodeWithText("Circle").performClick()
            waitForText("Sign up or log in to use “Circle” — quick and secure.")
        }
    }

    @Test
    fun loginWithAWrongPinShowsTheServersMessage() {
        server.addUser("01711111111", null, "Rahim", "12345")
        launch().use {
            compose.onNodeWithText("Sign in").performClick()
            compose.onNodeWithText("Phone or e-mail").performTextInput("01711111111")
            compose.onNodeWithText("PIN").performTextInput("54321")
            compose.onNodeWithText("Log in").performClick()
            waitForText("Incorrect PIN")
            assertFalse(AuthRepository(context).isLoggedIn())
            assertEquals("http://127.0.0.1:${server.port}/api/v1/", com.velvirex.userapp.api.ApiClient.currentBaseUrl)
        }
    }

    @Test
    fun loginWithTheRightPinOpensHomeAndRegistersTheSocket() {
        val id = server.addUser("01722222222", null, "Karim", "24680")
        launch().use {
            compose.onNodeWithText("Sign in").performClick()
            compose.onNodeWithText("Phone or e-mail").performTextInput("01722222222")
            compose.onNodeWithText("PIN").performTextInput("24680")
            compose.onNodeWithText("Log in").performClick()
            waitForText("Track your package")
            val repo = AuthRepository(context)
            assertTrue(repo.isLoggedIn())
            assertEquals(id, repo.getCurrentUserId())
            // The token the server issued is the one the app now sends.
            assertEquals(id, server.state.tokens[AuthTokenStore.accessToken])
            // Home's session bootstrap connected the socket, which sent register_user.
            assertTrue(server.awaitOnline(id, 15_000))
            compose.waitForIdle()
            assertTrue(AuthRepository(context).isLoggedIn())
            compose.onNodeWithText("Track your package").assertIsDisplayed()
        }
    }
}
