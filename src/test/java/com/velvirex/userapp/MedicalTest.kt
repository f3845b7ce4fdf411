package com.velvirex.userapp

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.StandInServer
import com.velvirex.stub.medical
import com.velvirex.userapp.activities.ActiveCallActivity
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

/** E-Medical from Home's service grid: a live consultation, a medicine order with a prescription photo, an ambulance. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MedicalTest {

    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Returns the user's id. The 1000 balance is what the 500 and 49 charges are subtracted from
     * in the checks.
     */
    private fun signInAndOpenMedical(phone: String): Int {
        val id = server.addUser(phone, null, "Ailing Rahim", "24680")
        server.state.user(id)!!.balance = 1000.0
        compose.signIn(phone, "24680", "Ailing")
        compose.waitForText("See more ›")
        // Expands the service grid only when the E-Medical tile is not yet shown.
        if (compose.onAllNodesWithText("E-Medical").fetchSemanticsNodes().isEmpty()) compose.onNodeWithText("See more ›").performClick()
        compose.onNodeWithText("E-Medical").performScrollTo().performClick()
        // The live doctors come last, after the categories: until they show, the screen under the categories still moves
        compose.waitForText("Dr. Nusrat Jahan")
        return id
    }

    /** Waits for the app to start an activity that [match]es, passing over others it started before. */
    private fun awaitStarted(match: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        compose.waitUntil(15_000) {
            while (found == null) found = (shadowOf(app).nextStartedActivity ?: break).takeIf(match)
            found != null
        }
        // waitUntil throws on timeout, so this line runs only after a match was found.
        return found!!
    }

    private fun enterPin() {
        // Waits for a clickable 1 on the pad, then taps each digit of 24680 with an idle wait
        // between taps.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        "24680".forEach { d -> compose.onAllNodes(hasText(d.toString()) and hasClickAction()).onFirst().performClick(); compose.waitForIdle() }
    }

    /** Books a live consultation with the first live doctor and pays it from the wallet, up to the waiting room. */
    private fun bookALiveConsultation() {
        // Book Now belongs to the first live doctor's card.
        compose.onNodeWithText("Book Now").performClick()
        compose.waitForText("Have Something To Talk?")
        compose.onNodeWithText("Book").performClick()
        compose.waitForText("Live video call")
        compose.onNodeWithText("Continue to payment").performClick()
        compose.waitForText("Pay ৳ 500.00")
        compose.onNodeWithText("Pay ৳ 500.00").performClick()
        enterPin()
        compose.waitForText("Connecting you to a doctor…")
    }

    @Test
    fun consultADoctorLive() = launchApp(server).use {
        val id = signInAndOpenMedical("01911111111")
        bookALiveConsultation()
        // single fails unless this user has exactly one appointment.
        val appointment = server.state.medical.appointments.single { it["userId"] == id }
        // The live booking stores doctor d1, type live, amount 500 and status pending_doctor until
        // the doctor answers.
        assertEquals(listOf("d1", "live", 500.0, "pending_doctor"), listOf("doctorId", "consultType", "amount", "status").map { appointment[it] })
        // 1000 minus the 500 fee leaves 500.
        assertEquals(500.0, server.state.user(id)!!.balance, 0.001)

        // The doctor accepts: the waiting room's next poll joins the call room
        appointment["status"] = "confirmed"
        // Earlier activities the app started are skipped; only the call activity's intent is
        // taken.
        val call = awaitStarted { it.component?.className == ActiveCallActivity::class.java.name }
        // The room id is med- followed by the appointment's id, for example med-12 for appointment
        // 12.
        assertEquals(listOf("med-${appointment["id"]}", "d1", "video", "Dr. Nusrat Jahan"),
            listOf("room_id", "receiver_id", "call_type", "display_name").map { call.getStringExtra(it) })
    }

    @Test
    fun aLiveConsultationTheDoctorCancelsSaysSo() = launchApp(server).use {
        val id = signInAndOpenMedical("01955555555")
        bookALiveConsultation()
        // The server spells it with one l
        server.state.medical.appointments.single { it["userId"] == id }["status"] = "canceled"
        // The screen spells the word with two l's.
        compose.waitForText("Consultation was cancelled")
    }

    @Test
    fun bookAScheduledConsultationForADateAndSlot() = launchApp(server).use {
        val id = signInAndOpenMedical("01944444444")
        compose.waitForText("Cardiology")
        compose.onNodeWithText("Cardiology").performClick()
        // Home lists the same doctor among the live ones: the category's list is the one shown once home has gone
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Hi, Anything You Need?").fetchSemanticsNodes().isEmpty() }
        compose.waitForText("Dr. Nusrat Jahan")
        compose.onNodeWithText("Dr. Nusrat Jahan").performClick()
        // Picks tomorrow if it falls in the current month, otherwise today, so the day stays in
        // the current month. On the 10th it picks the 11th; on a month's last day it picks that
        // day.
        val day = java.time.LocalDate.now().plusDays(1).takeIf { it.month == java.time.LocalDate.now().month } ?: java.time.LocalDate.now()
        compose.waitForText("Have Something To Talk?")
        // onFirst because the day number can match more than one node on the page.
        compose.onAllNodesWithText(day.dayOfMonth.toString()).onFirst().performScrollTo().performClick()
        compose.waitForText("11:00 AM")
        compose.onNodeWithText("11:00 AM").performScrollTo().performClick()
        compose.onNodeWithText("Book").performClick()
        compose.waitForText("Continue to payment")
        compose.onNodeWithText("Continue to payment").performClick()
        compose.waitForText("Pay ৳ 500.00")
        compose.onNodeWithText("Pay ৳ 500.00").performClick()
        enterPin()
        compose.waitForText("Order placed!")
        val appointment = server.state.medical.appointments.single { it["userId"] == id }
        // The stored date is in the yyyy-MM-dd form that LocalDate.toString gives.
        assertEquals(listOf("scheduled", day.toString(), "11:00 AM", 500.0), listOf("consultType", "date", "slot", "amount").map { appointment[it] })
        // 1000 minus the 500 fee leaves 500.
        assertEquals(500.0, server.state.user(id)!!.balance, 0.001)
    }

    @Test
    fun orderMedicineWithAPrescriptionPhoto() = launchApp(server).use { scenario ->
        val id = signInAndOpenMedical("01922222222")
        compose.waitForText("Medicine")
        compose.onNodeWithText("Medicine").performClick()
        compose.onNodeWithText("Order with prescription").performClick()
        compose.waitForText("Tap to upload your prescription")
        compose.onNodeWithText("Tap to upload your prescription").performClick()
        // Four known bytes in the cache, compared later with the server's copy of the upload.
        val photo = File(app.cacheDir, "rx.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        scenario.onActivity { a ->
            val pick = shadowOf(a).peekNextStartedActivityForResult()
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }
        compose.waitForText("Prescription selected")
        compose.onNodeWithText("Delivery address").performTextInput("House 9, Road 2, Uttara")
        compose.onNodeWithText("Order medicine").performClick()
        enterPin()
        // The order's placement is confirmed by the toast text, polled for up to 15 seconds.
        compose.waitUntil(15_000) { ShadowToast.getTextOfLatestToast() == "Medicine order placed" }
        val order = server.state.orders.single { it["user_id"] == id }
        // The medicine order costs 49 and waits at pending_review.
        assertEquals(listOf("medicine", 49.0, "House 9, Road 2, Uttara", "pending_review"),
            listOf("service_type", "total_amount", "delivery_address", "status").map { order[it] })
        // prescription_url is a /uploads/ path. Stripping that prefix gives the file's name under
        // the server's uploads folder, and that file's bytes must equal the photo's.
        assertArrayEquals(photo.readBytes(), Files.readAllBytes(server.uploadsDir.resolve((order["prescription_url"] as String).removePrefix("/uploads/"))))
        // 1000 minus 49 leaves 951.
        assertEquals(951.0, server.state.user(id)!!.balance, 0.001)
    }

    @Test
    fun callAnAmbulance() = launchApp(server).use {
        signInAndOpenMedical("01933333333")
        compose.waitForText("Facing Medical Emergency?")
        compose.onNodeWithText("Facing Medical Emergency?").performScrollTo().performClick()
        compose.waitForText("Request ambulance")
        compose.onNodeWithText("Request ambulance").performClick()
        // The request is confirmed only by this toast, so the test polls for it for up to 5
        // seconds.
        compose.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "Ambulance request noted — keep your phone on" }
        compose.onNodeWithText("Call 999").performClick()
        // The dialer is opened with tel:999 through ACTION_DIAL; no call is placed.
        val dial = awaitStarted { it.action == Intent.ACTION_DIAL }
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:999"), listOf(dial.action, dial.dataString))
    }
}
