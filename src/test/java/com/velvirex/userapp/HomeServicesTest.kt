package com.velvirex.userapp

import android.app.Activity
import android.content.Context
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.StandInServer
import com.velvirex.userapp.security.DeviceSecurityReporter
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import kotlin.coroutines.EmptyCoroutineContext

/** Home's rewards, legal pages, more services, storage, security and avatar upload against the stand-in. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeServicesTest {

    /**
     * One server serves the whole class, so every test registers a distinct phone number.
     */
    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule(EmptyCoroutineContext)

    /**
     * Read from ApplicationProvider on each access; used for the app's cache directory and its
     * device id.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** A signed-in user on Home. */
    private fun signedIn(phone: String, pin: String, name: String, body: (ActivityScenario<MainActivity>) -> Unit) {
        // The user exists on the server before the app launches, so sign-in can find the account.
        val id = server.addUser(phone, null, name, pin)
        launchApp(server).use {
            // signIn gets the first name only, for example Sumi from Sumi Khan.
            compose.signIn(phone, pin, name.substringBefore(' '))
            // Fails the test unless the server sees this user online within 15 seconds, before any
            // step of the body runs.
            assertTrue(server.awaitOnline(id, 15_000))
            body(it)
        }
    }

    private fun openSettings() {
        // Log Out appears only once the menu has opened, so waiting for it marks the settings list
        // as ready.
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.waitForText("Log Out")
    }

    @Test
    fun rewardsShowTheServersPointsSpinTheWheelAndReferShowsTheCode() {
        val phone = "01911111111"
        signedIn(phone, "13131", "Sumi Khan") {
            val user = server.state.findByAccount(phone)!!
            // Set after sign-in on the server's own user record; the Rewards screen must then show
            // 240 pts.
            user.rewardPoints = 240
            openSettings()
            compose.onNodeWithText("Rewards").performClick()
            compose.waitForText("240 pts")
            compose.onNodeWithText("Spin & Win").performClick()
            compose.waitForText("Spin Wheel")
            compose.onNodeWithText("Spin Wheel").performClick()
            // The prize varies, so only the "You won: " prefix is matched, with up to 30 seconds
            // for the wheel to stop.
            compose.waitUntil(30_000) { compose.onAllNodesWithText("You won: ", substring = true).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Claim Now").performClick()
            // Waits until no Spin Wheel text remains before moving on to Refer & Earn.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("Spin Wheel").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("Refer & Earn").performClick()
            // The referral code is VX followed by the user's server id, for example VX7 for id 7.
            compose.waitForText("VX${user.id}")
        }
    }

    @Test
    fun anOfferOpensTheServiceItsPromotionNames() {
        // Added before sign-in, so Home's promotions already include it. Its serviceType,
        // recharge, is the service the tap on its title is expected to open.
        server.state.promotions.add(mapOf("id" to 71, "title" to "Recharge cashback", "imageUrl" to "", "actionUrl" to "",
            "serviceType" to "recharge", "authorType" to "admin", "ctaLabel" to "Get 5% back"))
        signedIn("01955555555", "46464", "Lima Roy") {
            compose.waitForText("See more ›")
            // Expands the grid only when Food Delivery is not yet in it, the same fallback the
            // other service tiles use.
            if (compose.onAllNodesWithText("Food Delivery").fetchSemanticsNodes().isEmpty()) compose.onNodeWithText("See more ›").performClick()
            compose.onNodeWithText("Food Delivery").performScrollTo().performClick()
            compose.waitForText("Restaurants near you")
            compose.onNodeWithText("Upgrade").performClick()
            // The promotion's ctaLabel shows once Upgrade opens the offers.
            compose.waitForText("Get 5% back")
            compose.onNodeWithText("Recharge cashback").performClick()
            compose.waitForText("Mobile Recharge")
        }
    }

    @Test
    fun legalPagesShowTheServersText() {
        signedIn("01922222222", "24242", "Tanvir Ahmed") {
            // Written before settings is opened, so the Terms page is expected to show this text
            // rather than what the server held before.
            server.state.legalPages["terms"] = "Terms & Conditions" to "Payments made in the app are final once confirmed."
            openSettings()
            compose.onNodeWithText("Terms & Conditions").performScrollTo().performClick()
            compose.waitForText("Payments made in the app are final once confirmed.")
            compose.activityRule(it) { a -> a.onBackPressedDispatcher.onBackPressed() }
            compose.waitForText("Privacy Policy")
            compose.onNodeWithText("Privacy Policy").performScrollTo().performClick()
            // Privacy and About show whatever text the server already holds; !! fails the test if
            // either key is absent.
            compose.waitForText(server.state.legalPages["privacy"]!!.second)
            compose.activityRule(it) { a -> a.onBackPressedDispatcher.onBackPressed() }
            compose.waitForText("About Us")
            compose.onNodeWithText("About Us").performScrollTo().performClick()
            compose.waitForText(server.state.legalPages["about"]!!.second)
        }
    }

    @Test
    fun moreServicesOpenTheComingSoonPage() {
        signedIn("01933333333", "35353", "Ruma Sen") {
            compose.waitForText("See more ›")
            compose.onNodeWithText("See more ›").performClick()
            // Takes the first of possibly several nodes whose text is exactly More.
            compose.onAllNodesWithText("More").onFirst().performScrollTo().performClick()
            compose.waitForText("More Services")
            compose.onNodeWithText("Insurance").performClick()
            compose.waitForText("Insurance is coming soon. We'll let you know when you can buy plans in the app.")
            compose.onNodeWithText("Back to More").performClick()
            compose.waitForText("More Services")
        }
    }

    @Test
    fun storageClearsTheCacheAndSecurityShowsTheDeviceId() {
        signedIn("01944444444", "46464", "Arif Hossain") {
            // Creates a 4096-byte file in a subfolder of the cache. mkdirs creates thumbs first,
            // because writeBytes needs the folder to exist.
            val cached = File(context.cacheDir, "thumbs/old.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
            openSettings()
            compose.onNodeWithText("Storage & Data").performScrollTo().performClick()
            compose.waitForText("Clear cache")
            compose.onNodeWithText("Clear cache").performClick()
            compose.waitForText("Cache cleared")
            // The nested file must be gone, so clearing has to reach into subfolders and not just
            // remove top-level files.
            assertFalse(cached.exists())
            compose.activityRule(it) { a -> a.onBackPressedDispatcher.onBackPressed() }
            compose.waitForText("Security & Privacy")
            compose.onNodeWithText("Security & Privacy").performScrollTo().performClick()
            compose.waitForText("Device ID")
            // The id shown must equal what DeviceSecurityReporter returns for the same context.
            compose.waitForText(DeviceSecurityReporter.getOrCreateDeviceId(context))
        }
    }
}

/** Runs on the activity's main thread, then lets compose settle. */
private fun androidx.compose.ui.test.junit4.ComposeTestRule.activityRule(
    scenario: ActivityScenario<MainActivity>, block: (MainActivity) -> Unit,
) {
    // The back presses in HomeServicesTest go through here; waitForIdle lets the navigation
    // recompose before the next waitForText looks for the previous screen.
    scenario.onActivity(block)
    waitForIdle()
}
