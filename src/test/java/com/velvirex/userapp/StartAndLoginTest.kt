package com.velvirex.userapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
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
import org.robolectric.Robolectric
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

    /** A new install pointed at the stand-in through the app's own setting, then started. */
    private fun launch(): ActivityScenario<MainActivity> {
        // A device creates the manifest's content providers before the app starts; Robolectric leaves
        // that to the test, so Firebase's init provider is created here as the device would.
        if (FirebaseApp.getApps(context).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.velvirex.userapp.firebaseinitprovider")
        }
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().clear().commit()
        AuthRepository(context).saveCustomBaseUrl(server.baseUrl)
        return ActivityScenario.launch(MainActivity::class.java)
    }

    private fun waitForText(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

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
