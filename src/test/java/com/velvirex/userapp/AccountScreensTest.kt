package com.velvirex.userapp

import android.content.Context
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.StandInServer
import com.velvirex.userapp.db.ChatDatabase
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** Home's account screens (notifications, profile, settings, support, AI assistant) against the stand-in. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountScreensTest {

    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = createEmptyComposeRule()

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** A signed-in user on Home. */
    private fun signedIn(phone: String, pin: String, name: String, body: () -> Unit) {
        val id = server.addUser(phone, null, name, pin)
        launchApp(server).use {
            compose.signIn(phone, pin, name.substringBefore(' '))
            assertTrue(server.awaitOnline(id, 15_000))
            body()
        }
    }

    private fun openSettings() {
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.waitForText("Log Out")
    }

    @Test
    fun prayerTimesOnHomeAreTheServersForTheChosenCity() {
        fun shown(lat: Double, lng: Double, prayer: String): String {
            val zone = java.time.ZoneId.of("Asia/Dhaka")
            val hhmm = com.velvirex.stub.prayerTimes(lat, lng, java.time.LocalDate.now(zone), zone)[prayer]!!
            return java.time.LocalTime.parse(hhmm).format(java.time.format.DateTimeFormatter.ofPattern("h:mm a", java.util.Locale.getDefault()))
        }
        launchApp(server).use {
            compose.onNodeWithText("Continue as guest").performClick()
            compose.waitForText("Prayer Times")
            compose.waitForText(shown(23.81, 90.41, "Fajr"))
            compose.onNodeWithText("Dhaka").performClick()
            compose.waitForText("Select city")
            compose.onNodeWithText("Sylhet").performScrollTo().performClick()
            compose.waitForText(shown(24.8949, 91.8687, "Asr"))
            compose.waitForText(shown(24.8949, 91.8687, "Fajr"))
        }
    }

    @Test
    fun notificationsListTheServersRowsAndOpenTheirRoute() {
        val phone = "01811111111"
        signedIn(phone, "12121", "Mitu Akter") {
            val id = server.state.findByAccount(phone)!!.id
            server.state.notify(id, "system", "Ticket answered", "Support replied to your ticket", null, """{"route":"support"}""")
            compose.onNodeWithContentDescription("Notifications").performClick()
            compose.waitForText("Ticket answered")
            compose.onNodeWithText("Ticket answered").performClick()
            compose.waitForText("How can we help you?")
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
            compose.onNodeWithText("Bio").performTextInput("Cyclist and coffee lover")
            compose.onNodeWithText("Save").performScrollTo().performClick()
            compose.waitUntil(15_000) { server.state.findByAccount(phone)!!.bio == "Cyclist and coffee lover" }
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
            compose.waitUntil(15_000) { server.state.tickets.isNotEmpty() }
            val ticket = server.state.tickets.single()
            assertEquals("Refund not received", ticket["title"])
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
            compose.waitForText("I can book a ride for you. Where do you want to go?")
            assertEquals("Book a ride", server.state.aiMessages.single()["message"])
        }
    }
}
