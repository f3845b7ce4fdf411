/*
 * Drives Home's account screens through Compose against one StandInServer shared by the whole
 * class, with each test launching a new install through launchApp and checking the outcome both on
 * screen and in the server's state or the platform's shadows. Tests that need an account go
 * through signedIn, which registers a user, signs in, waits until the server sees that user online
 * and then runs the body while the activity scenario is still open. Robolectric shadows let tests
 * grant permissions, fire scheduled alarms, read posted notifications and toasts, and answer the
 * photo picker's activity result.
 */
package com.velvirex.userapp

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.StandInServer
import com.velvirex.userapp.db.ChatDatabase
import com.velvirex.userapp.namaz.NamazScheduler
import java.io.ByteArrayInputStream
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import kotlin.coroutines.EmptyCoroutineContext

/** Home's account screens (notifications, profile, settings, support, AI assistant) against the stand-in. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountScreensTest {

    /**
     * The server outlives each test, so each test registers an account under its own phone number
     * to keep its rows apart from the others.
     */
    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    /**
     * EmptyCoroutineContext keeps the compose test's own effect dispatcher instead of
     * appComposeRule's StandardTestDispatcher default.
     */
    @get:Rule val compose = appComposeRule(EmptyCoroutineContext)

    /**
     * A getter, because Robolectric makes a new Application for each test and a cached context
     * would point at an earlier one.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** A signed-in user on Home. */
    private fun signedIn(phone: String, pin: String, name: String, body: (ActivityScenario<MainActivity>) -> Unit) {
        val id = server.addUser(phone, null, name, pin)
        launchApp(server).use {
            // Home greets by the first name only, so the expected greeting uses the part before
            // the first space.
            compose.signIn(phone, pin, name.substringBefore(' '))
            // Fails unless the server sees the user online within 15 seconds, so the body always
            // starts with a live session.
            assertTrue(server.awaitOnline(id, 15_000))
            // The body runs inside use, so the scenario is closed afterwards even when the body
            // throws.
            body(it)
        }
    }

    private fun openSettings() {
        compose.onNodeWithContentDescription("Menu").performClick()
        // The menu's "Log Out" entry marks that the settings menu has rendered.
        compose.waitForText("Log Out")
    }

    @Test
    fun prayerTimesOnHomeAreTheServersForTheChosenCity() {
        // Computes the expected label from the server's own prayerTimes for today in Asia/Dhaka,
        // then formats it as "h:mm a" in the default locale; for example "05:12" becomes "5:12
        // AM".
        fun shown(lat: Double, lng: Double, prayer: String): String {
            val zone = java.time.ZoneId.of("Asia/Dhaka")
            val hhmm = com.velvirex.stub.prayerTimes(lat, lng, java.time.LocalDate.now(zone), zone)[prayer]!!
            return java.time.LocalTime.parse(hhmm).format(java.time.format.DateTimeFormatter.ofPattern("h:mm a", java.util.Locale.getDefault()))
        }
        launchApp(server).use {
            compose.onNodeWithText("Continue as guest").performClick()
            compose.waitForText("Prayer Times")
            // A guest's Home starts on Dhaka's coordinates, so Dhaka's Fajr must appear before any
            // city is picked.
            compose.waitForText(shown(23.81, 90.41, "Fajr"))
            compose.onNodeWithText("Dhaka").performClick()
            compose.waitForText("Select city")
            compose.onNodeWithText("Sylhet").performScrollTo().performClick()
            // Both Asr and Fajr must switch to the values for Sylhet's coordinates once the city
            // changes.
            compose.waitForText(shown(24.8949, 91.8687, "Asr"))
            compose.waitForText(shown(24.8949, 91.8687, "Fajr"))
        }
    }

    @Test
    fun prayerRemindersArmAnAlarmWhoseAlertPostsTheNotification() {
        // Without this grant the app could not post the reminder notification.
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launchApp(server).use {
            compose.onNodeWithText("Continue as guest").performClick()
            compose.waitForText("Prayer Times")
            // Waits until five toggles are shown and then switches each of them on.
            compose.waitUntil(15_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size == 5 }
            repeat(5) { i -> compose.onAllNodes(isToggleable())[i].performScrollTo().performClick() }
            val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
            compose.waitUntil(15_000) { alarms.peekNextScheduledAlarm() != null }
            val alarm = alarms.peekNextScheduledAlarm()!!.operation!!
            // The prayer is read from the alarm's saved intent, so the expected title follows
            // whichever prayer is due next.
            val prayer = shadowOf(alarm).savedIntent.getStringExtra(NamazScheduler.EXTRA_PRAYER)!!
            // Fires the PendingIntent the way AlarmManager would when the alarm goes off.
            alarm.send()
            val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
            compose.waitUntil(15_000) {
                // Idling inside the condition lets the main looper run the alert's work before the
                // notifications are checked.
                compose.waitForIdle()
                notifications.allNotifications.any { n -> n.extras.getString(Notification.EXTRA_TITLE) == "$prayer prayer" }
            }
        }
    }

    @Test
    fun notificationsListTheServersRowsAndOpenTheirRoute() {
        val phone = "01811111111"
        signedIn(phone, "12121", "Mitu Akter") {
            val id = server.state.findByAccount(phone)!!.id
            // The row carries a "support" route in its data, so tapping it should open the support
            // screen, whose heading is awaited next.
            server.state.notify(id, "system", "Ticket answered", "Support replied to your ticket", null, """{"route":"support"}""")
            compose.onNodeWithContentDescription("Notifications").performClick()
            compose.waitForText("Ticket answered")
            compose.onNodeWithText("Ticket answered").performClick()
            compose.waitForText("How can we help you?")
            // Reads the local database directly; the tapped row must have been marked read.
            val row = runBlocking { ChatDatabase.getInstance(context).notificationDao().getNotificationsForUserSync(id) }
                .single { it.title == "Ticket answered" }
            assertTrue(row.isRead)
        }
    }

    @Test
    fun editProfileSavesTheBioOnTheServer() {
        val phone = "01822222222"
        signedIn(phone, "34343", "Rafi Hasan") {
            compose.onNodeWithContentDescription("Profile").performClick()
            compose.waitForText("Edit Profile")
            compose.onNodeWithText("Edit Profile").performClick()
            compose.waitForText("Bio")
            // the loaded profile (its name in the header) fills the fields once; typing comes after it
            compose.waitForText("Rafi Hasan")
            compose.onNodeWithText("Bio").performTextInput("Cyclist and coffee lover")
            compose.onNodeWithText("Save").performScrollTo().performClick()
            // Passes only once the server's stored bio equals the typed text.
            compose.waitUntil(15_000) { server.state.findByAccount(phone)!!.bio == "Cyclist and coffee lover" }
        }
    }

    @Test
    fun aPickedProfilePhotoIsUploadedAndNamedInTheProfile() {
        val phone = "01822222223"
        // The picked file's bytes are registered on the shadow content resolver under the uri, so
        // the app reads them as the chosen photo.
        val bytes = byteArrayOf(-1, -40, -1, -32, 1, 2, 3, 4)
        val uri = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/7")
        shadowOf(context.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        signedIn(phone, "34344", "Rafi Khan") {
            compose.onNodeWithContentDescription("Profile").performClick()
            compose.onNodeWithText("Edit Profile").performClick()
            compose.onNodeWithContentDescription("Profile photo").performClick()
            // The photo tap starts an activity for result; the test answers that same intent with
            // RESULT_OK and the uri, as a picker would.
            it.onActivity { activity ->
                val picker = shadowOf(activity).nextStartedActivityForResult
                shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
            }
            // The upload's answer reaches the view model on the main looper, which only an idle test lets run.
            compose.waitUntil(15_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() == "Profile photo updated" }
        }
        // Once the scenario is closed, the server's profileImage names the stored file, and its
        // bytes must equal the picked ones exactly.
        val name = server.state.findByAccount(phone)!!.profileImage!!
        assertTrue(bytes.contentEquals(Files.readAllBytes(server.uploadsDir.resolve("profile/$name"))))
    }

    @Test
    fun choosingBanglaInSettingsRestartsTheAppInBangla() {
        signedIn("01855555555", "89898", "Dipa Saha") {
            openSettings()
            compose.onNodeWithText("Language").performScrollTo().performClick()
            compose.onNodeWithText("বাংলা").performClick()
            // Switching the language recreates the activity, so the locale is read from the
            // current activity on every poll until it is "bn".
            compose.waitUntil(15_000) {
                compose.waitForIdle()
                var language = ""
                it.onActivity { a -> language = a.resources.configuration.locales[0].language }
                language == "bn"
            }
            // Then waits for the Bangla label to appear on the recreated screen.
            compose.waitForText("বাংলা")
        }
    }

    @Test
    fun aSupportTicketIsCreatedOnTheServer() {
        signedIn("01833333333", "56565", "Jui Das") {
            openSettings()
            compose.onNodeWithText("Help & Support").performScrollTo().performClick()
            compose.waitForText("Create a Ticket")
            compose.onNodeWithText("Create a Ticket").performClick()
            compose.waitForText("Submit Ticket")
            compose.onNodeWithText("Title").performTextInput("Refund not received")
            compose.onNodeWithText("Description").performTextInput("My refund for order 42 is late")
            compose.onNodeWithText("Submit Ticket").performScrollTo().performClick()
            // single() below also fails the test if more than one ticket was created.
            compose.waitUntil(15_000) { server.state.tickets.isNotEmpty() }
            val ticket = server.state.tickets.single()
            assertEquals("Refund not received", ticket["title"])
            // The confirmation must show the ticket number the server assigned.
            compose.waitForText("Ticket created: ${ticket["ticket_number"]}")
        }
    }

    @Test
    fun theAiAssistantAnswersFromTheServer() {
        signedIn("01844444444", "78787", "Nila Roy") {
            compose.onNodeWithText("See more ›").performClick()
            compose.onNodeWithText("Vast AI").performScrollTo().performClick()
            compose.waitForText("Book a ride")
            compose.onNodeWithText("Book a ride").performClick()
            // The reply text comes from the server, which must have logged exactly this one
            // message.
            compose.waitForText("I can book a ride for you. Where do you want to go?")
            assertEquals("Book a ride", server.state.aiMessages.single()["message"])
        }
    }
}
