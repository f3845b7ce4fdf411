/*
 * Drives the app's start, guest gate, login, logout, API-address recovery and every navigation
 * route through Compose UI tests under Robolectric, each launching the app against one shared
 * StandInServer. The companion starts that server once before all tests and closes it after, so
 * users added with addUser and settings changed through server.state persist across the class;
 * each test therefore registers its own distinct phone number. Tests read the app's side effects
 * through AuthRepository, shared preferences and the server's recorded calls. They poll with
 * waitUntil or waitForText because the settings fetch, login and socket registration finish
 * asynchronously.
 */
package com.velvirex.userapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertIsDisplayed
import android.os.Bundle
import androidx.navigation.NavDestination
import androidx.navigation.NavType
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.coroutines.EmptyCoroutineContext

/** The program's start (MainActivity and its NavHost) against the stand-in server. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAndLoginTest {

    companion object {
        /**
         * Assigned in startServer; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule(EmptyCoroutineContext)

    /**
     * A getter rather than a stored value, so each read fetches the application context of the
     * test that is running.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Each call starts a fresh activity scenario; callers close it with use so the next launch
     * does not share the activity.
     */
    private fun launch() = launchApp(server)

    private fun waitForText(text: String) = compose.waitForText(text)

    @Test
    fun newUserStartsOnWelcomeWithTheServersSettings() {
        // Set before launch so the settings fetched at startup report SMS OTP as off; the wait
        // below defaults the stored flag to true, so it only passes once the app has written
        // false.
        server.state.settings["sms_otp_enabled"] = false
        launch().use { scenario ->
            compose.onNodeWithText("Sign in").assertIsDisplayed()
            compose.onNodeWithText("Continue as guest").assertIsDisplayed()
            // The startup effect stored the server's OTP channels.
            compose.waitUntil(15_000) { "GET /api/v1/app/settings" in server.calls.map { it.substringBefore('?') } }
            compose.waitUntil(5_000) {
                !context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("sms_otp_enabled", true)
            }
            // Renders the decor view into an ARGB bitmap and writes it as a PNG at quality 100,
            // creating the directory first; nothing is asserted about the image.
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bmp))
                File("target/screenshots").mkdirs()
                File("target/screenshots/start.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
    }

    /**
     * Fills the form by its field labels and submits it; the login screen must already be showing,
     * so callers first tap Sign in or Log in.
     */
    private fun logIn(phone: String, pin: String) {
        compose.onNodeWithText("Phone or e-mail").performTextInput(phone)
        compose.onNodeWithText("PIN").performTextInput(pin)
        compose.onNodeWithText("Log in").performClick()
    }

    @Test
    fun aGuestSignsInFromTheGateAndResumesTheGatedScreen() {
        server.addUser("01733333333", null, "Sadia", "11223")
        launch().use {
            compose.onNodeWithText("Continue as guest").performClick()
            waitForText("Hello, Guest")
            compose.onNodeWithContentDescription("Notifications").performClick()
            // As a guest, tapping a gated destination shows the sign-up prompt instead of opening
            // Notifications.
            waitForText("Sign up or log in to use “Notifications” — quick and secure.")
            compose.onNodeWithText("Log in").performClick()
            logIn("01733333333", "11223")
            // The pending route opens on top of Home once the session exists.
            waitForText("No notifications yet")
            assertTrue(AuthRepository(context).isLoggedIn())
            // The pending route is consumed once it has been opened, so none remains after login.
            assertTrue(com.velvirex.userapp.utils.GuestSession.peekPendingRoute(context) == null)
        }
    }

    @Test
    fun logOutFromSettingsEndsTheSession() {
        server.addUser("01744444444", null, "Tanvir", "99887")
        launch().use {
            compose.onNodeWithText("Sign in").performClick()
            logIn("01744444444", "99887")
            waitForText("Hello, Tanvir")
            compose.onNodeWithContentDescription("Menu").performClick()
            waitForText("Log Out")
            // performScrollTo brings the entry into view before the click, since the menu may
            // place it off screen.
            compose.onNodeWithText("Log Out").performScrollTo().performClick()
            waitForText("Log in")
            // Logout must clear both the logged-in state and the stored access token.
            assertFalse(AuthRepository(context).isLoggedIn())
            assertEquals(null, AuthRepository(context).getAccessToken())
        }
    }

    @Test
    fun loginRefusalsShowTheServersMessage() {
        val id = server.addUser("01711111111", null, "Rahim", "12345")
        launch().use {
            compose.onNodeWithText("Sign in").performClick()
            logIn("01711111111", "54321")
            waitForText("Incorrect PIN")
            assertFalse(AuthRepository(context).isLoggedIn())
            // After the refusal the client still points at this server's port, so the message
            // shown came from this server.
            assertEquals("http://127.0.0.1:${server.port}/api/v1/", com.velvirex.userapp.api.ApiClient.currentBaseUrl)
            // The right PIN from a device the account has not used is held back by the device check.
            server.state.user(id)!!.devices.add("another-phone")
            // Matching on hasSetTextAction picks the editable field labelled PIN rather than any
            // other node showing that word.
            compose.onNode(hasSetTextAction() and hasText("PIN")).performTextClearance()
            compose.onNode(hasSetTextAction() and hasText("PIN")).performTextInput("12345")
            compose.onNodeWithText("Log in").performClick()
            waitForText("New device detected. Enter the verification code sent to your phone or email.")
            assertFalse(AuthRepository(context).isLoggedIn())
        }
    }

    @Test
    fun loginWithTheRightPinOpensHomeAndRegistersTheSocket() {
        val id = server.addUser("01722222222", null, "Karim", "24680")
        launch().use {
            compose.onNodeWithText("Sign in").performClick()
            logIn("01722222222", "24680")
            waitForText("Track your package")
            val repo = AuthRepository(context)
            assertTrue(repo.isLoggedIn())
            assertEquals(id, repo.getCurrentUserId())
            // The token the server issued is the one the app now sends.
            assertEquals(id, server.state.tokens[AuthTokenStore.accessToken])
            // Home's session bootstrap connected the socket, which sent register_user.
            assertTrue(server.awaitOnline(id, 15_000))
            // Once the socket work has settled, the session and Home are checked again so that a
            // late sign-out would fail the test.
            compose.waitForIdle()
            assertTrue(AuthRepository(context).isLoggedIn())
            compose.onNodeWithText("Track your package").assertIsDisplayed()
        }
    }

    // A dialog holding a text field never gets idle on a screen wider than 320dp (robolectric/robolectric#8460).
    @Test @Config(qualifiers = "w320dp-h891dp")
    fun aConnectionErrorLetsTheUserSetTheApiUrlAndLogIn() {
        server.addUser("01799999999", null, "Nusrat", "13524")
        // An address that fails at once ("Network is unreachable"): not one of the failures login() retries its default on.
        launchApp(server) { AuthRepository(it).saveCustomBaseUrl("http://255.255.255.255:4005/") }.use {
            compose.onNodeWithText("Sign in").performClick()
            logIn("01799999999", "13524")
            // Matched as a case-insensitive substring because the hint sits inside a longer error
            // message.
            val tapHere = hasText("tap here", substring = true, ignoreCase = true)
            // Polls fetchSemanticsNodes instead of asserting, so the wait does not throw while the
            // login attempt is still failing.
            compose.waitUntil(15_000) { compose.onAllNodes(tapHere).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(tapHere).performClick()
            // The URL field shows the saved address with /api/v1/ appended; it is replaced with
            // the server's base URL, and the assertion below expects the app to store that address
            // with /api/v1/ added.
            compose.onNode(hasSetTextAction() and hasText("http://255.255.255.255:4005/api/v1/")).performTextReplacement(server.baseUrl)
            compose.onNodeWithText("Save").performClick()
            compose.onNodeWithText("Log in").performClick()
            waitForText("Hello, Nusrat")
            assertEquals("${server.baseUrl}/api/v1/", AuthRepository(context).getCustomBaseUrl())
        }
    }

    @Test
    fun everyRegisteredRouteOpensItsScreen() {
        server.addUser("01977777777", null, "Route Walker", "97531")
        var scenario = launch()
        compose.signIn("01977777777", "97531", "Route")
        var destinations = emptyList<NavDestination>()
        // Collects every destination of the nav graph; the size check keeps an empty or partial
        // graph from letting the loop pass with nothing tested.
        scenario.onActivity { a -> destinations = a.navController().graph.toList() }
        assertTrue(destinations.size > 150)
        val failed = mutableListOf<String>()
        for (d in destinations) {
            // Records each route the controller reports, so the wait below knows that navigation
            // to d actually happened.
            val seen = mutableListOf<String?>()
            try {
                scenario.onActivity { a ->
                    val nav = a.navController()
                    nav.addOnDestinationChangedListener { _, to, _ -> seen += to.route }
                    // Each argument gets a value of its type: false for a flag, 1 for the rest
                    val args = Bundle().apply {
                        d.arguments.forEach { (name, arg) ->
                            @Suppress("UNCHECKED_CAST") val type = arg.type as NavType<Any?>
                            // For example, an Int argument gets parseValue("1") and a Boolean gets
                            // false; each value goes into the bundle under the argument's name
                            // through its own NavType.
                            type.put(this, name, type.parseValue(if (type == NavType.BoolType) "false" else "1"))
                        }
                    }
                    // Navigates by destination id, so the bundle supplies every argument directly.
                    nav.navigate(d.id, args)
                }
                compose.waitUntil(5_000) { d.route in seen }
                compose.waitForIdle()
            } catch (e: Throwable) {
                // Any failure, including a waitUntil timeout, is recorded with its route, and the
                // app is relaunched so that one broken screen cannot stop the remaining routes
                // from being tried.
                failed += "${d.route}: $e"
                runCatching { scenario.close() }
                scenario = launch()
            }
        }
        scenario.close()
        // Comparing against an empty list makes a failure print every broken route at once.
        assertEquals(emptyList<String>(), failed)
    }
}
