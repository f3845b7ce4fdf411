/*
 * Shows availability for one resource, lets the user reserve a fixed two-hour window that starts
 * one hour from now, and lets them cancel that reservation. A LaunchedEffect fetches availability
 * into availabilityText. The button calls reserve(), which posts the booking and stores the
 * returned id in reservationId. A non-null id shows the cancel control, and a successful cancel
 * clears it. The busy flag blocks overlapping reserve requests and disables the button. Reserve
 * and cancel run on the rememberCoroutineScope scope, so they are cancelled when the screen leaves
 * composition.
 */
package com.velvirex.userapp.ui.home

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.primaryOrange
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch

/**
 * Booking Core integration with resource_id / resource_type / date range / cancel.
 */
@Composable
fun BookingCoreBookScreen(
    resourceType: String,
    title: String,
    onBackClick: () -> Unit,
    onReserved: (String) -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Derived from the type alone, so "room" becomes "room_default", and it is recomputed only
    // when resourceType changes.
    val resourceId = remember(resourceType) { "${resourceType}_default" }

    var note by remember { mutableStateOf("") }
    var availabilityText by remember { mutableStateOf("Checking availability…") }
    var busy by remember { mutableStateOf(false) }
    // Set only by a successful reserve that returns an id, and cleared only by a successful
    // cancel.
    var reservationId by remember { mutableStateOf<String?>(null) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on resourceId, so a new id cancels any running check and starts another.
    LaunchedEffect(resourceId) {
        try {
            val response = ApiClient.apiService.bookingAvailability(resourceId).await()
            val data = response.data
            // The list size under "slots" wins, and the "available" number truncated to Int is the
            // fallback. For example, three slots gives "Availability OK (3)", and available = 2.7
            // with no slot list gives 2.
            val slotsCount = (data?.get("slots") as? List<*>)?.size
                ?: (data?.get("available") as? Number)?.toInt()
            availabilityText = when {
                response.success && slotsCount != null -> "Availability OK ($slotsCount)"
                response.success -> response.message ?: "Available"
                else -> response.message ?: "Availability check failed"
            }
        } catch (e: Exception) {
            // On any exception, its message replaces the availability text.
            availabilityText = e.message ?: "Availability unreachable"
        }
    }

    fun reserve() {
        // Taps arriving before recomposition disables the button are dropped here.
        if (busy) return
        busy = true
        error = null
        scope.launch {
            try {
                val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                // UTC is required because the pattern appends a literal 'Z' rather than the real
                // offset.
                fmt.timeZone = TimeZone.getTimeZone("UTC")

                val now = System.currentTimeMillis()
                // The start is one hour ahead and the end three hours ahead. If now is 10:00 UTC,
                // this sends 11:00:00.000Z to 13:00:00.000Z.
                val start = Date(now + 60 * 60 * 1000L)
                val end = Date(now + 3 * 60 * 60 * 1000L)

                // linkedMapOf keeps the keys in insertion order. A note that is blank after
                // trimming is sent as null.
                val body = linkedMapOf(
                    "resource_id" to resourceId,
                    "resource_type" to resourceType,
                    "start" to fmt.format(start),
                    "end" to fmt.format(end),
                    "meta" to mapOf(
                        "label" to title,
                        "note" to note.trim().takeIf { it.isNotBlank() },
                    ),
                )

                val response = ApiClient.apiService.createBookingCoreReservation(body).await()
                if (response.success) {
                    val data = response.data
                    // Any non-null "id" is stringified, with "reservation_id" as the fallback.
                    // This means numeric ids are accepted as well as strings.
                    val id = data?.get("id")?.toString() ?: data?.get("reservation_id")?.toString()
                    // A success response without an id counts as an error, so no cancel control
                    // appears.
                    if (id.isNullOrBlank()) {
                        error = "Reservation created but id missing"
                    } else {
                        reservationId = id
                        Toast.makeText(context, "Reserved: $id", Toast.LENGTH_LONG).show()
                        onReserved(id)
                    }
                } else {
                    error = response.message ?: "Reservation failed"
                }
            } catch (e: Exception) {
                error = e.message ?: "Network error"
            } finally {
                // Runs on success, failure and exception alike, so the button is always
                // re-enabled.
                busy = false
            }
        }
    }

    Scaffold(
        topBar = { VelvirexTopBar(title = title, onBackClick = onBackClick) },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(20.dp)
                .verticalScroll(rememberScrollState()),
        ) {
            Text("Booking Core", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(8.dp))
            Text(availabilityText, fontSize = 14.sp)
            Spacer(modifier = Modifier.height(16.dp))

            OutlinedTextField(
                value = note,
                onValueChange = { note = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Notes (optional)") },
            )
            Spacer(modifier = Modifier.height(16.dp))

            Button(
                onClick = { reserve() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = !busy,
                shape = RoundedCornerShape(26.dp),
                colors = ButtonDefaults.buttonColors(containerColor = primaryOrange),
            ) {
                Text(if (busy) "Reserving…" else "Reserve slot")
            }

            reservationId?.let { id ->
                Spacer(modifier = Modifier.height(12.dp))
                Text("Reservation id: $id", fontWeight = FontWeight.Medium)
                Spacer(modifier = Modifier.height(8.dp))
                // The lambda captures the id shown at the time of the tap. Cancel results appear
                // only as toasts and never touch error.
                TextButton(onClick = {
                    scope.launch {
                        try {
                            val cancelResponse =
                                ApiClient.apiService.cancelBookingReservation(id).await()
                            Toast.makeText(
                                context,
                                if (cancelResponse.success) "Reservation cancelled"
                                else cancelResponse.message ?: "Cancel failed",
                                Toast.LENGTH_LONG,
                            ).show()
                            // On failure the id stays set, so the cancel button remains and can be
                            // tried again.
                            if (cancelResponse.success) reservationId = null
                        } catch (e: Exception) {
                            Toast.makeText(context, e.message ?: "Cancel error", Toast.LENGTH_LONG).show()
                        }
                    }
                }) {
                    Text("Cancel reservation")
                }
            }

            // Cleared at the start of each reserve attempt, so only the latest reserve failure is
            // shown.
            if (error != null) {
                Spacer(modifier = Modifier.height(12.dp))
                // The delegated property cannot be smart-cast after the null check, which is why
                // it is read again with an elvis.
                Text(error ?: "", color = Color(0xFFB91C1C))
            }
        }
    }
}
