/*
 * Shows a waiting screen after a medical booking and polls the appointment endpoint every three
 * seconds until a final status arrives. The poll keeps the last known status, room id, doctor name
 * and doctor id in remembered state and updates them only from non-null response fields. A
 * "completed" status calls onCompleted, a cancelled or declined status shows an error, and a
 * confirmed or in-consultation status passes room, receiver and name to onStartCall. The layout
 * shows either that error with a Back button or a spinner with the formatted status.
 */
package com.velvirex.userapp.ui.medical

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import kotlinx.coroutines.delay
import java.util.Locale

/**
 * After booking: poll until doctor confirms/starts consultation, then open call.
 */
@Composable
fun MedicalConsultWaitingScreen(
    appointmentId: String,
    onBackClick: () -> Unit,
    onStartCall: (roomId: String, receiverId: String, receiverName: String) -> Unit,
    onCompleted: () -> Unit,
    viewModel: MedicalViewModel = viewModel()
) {
    // Starting at "pending_doctor" makes the label read "Waiting for doctor" before the first
    // response lands.
    var status by remember { mutableStateOf("pending_doctor") }
    var roomId by remember { mutableStateOf<String?>(null) }
    var receiverId by remember { mutableStateOf("") }
    var doctorName by remember { mutableStateOf("Doctor") }
    var apiError by remember { mutableStateOf<String?>(null) }

    // Keyed on appointmentId, so a new id cancels this poll and starts a fresh one; leaving
    // composition also cancels it at the next suspension, which ends the loop.
    LaunchedEffect(appointmentId) {
        if (appointmentId.isBlank()) {
            apiError = "Invalid appointment"
            return@LaunchedEffect
        }
        // Only the three return branches end the loop; any other status, such as "pending", keeps
        // polling.
        while (true) {
            try {
                val res = ApiClient.getApiService().getMedicalAppointment(appointmentId).await()
                if (res.success && res.data != null) {
                    val appointment = res.data!!
                    // Each field falls back to its previous value, so a response that omits status
                    // or roomId does not wipe what an earlier poll stored.
                    status = appointment.status ?: status
                    roomId = appointment.roomId ?: roomId
                    appointment.doctorName?.let { doctorName = it }
                    appointment.doctorId?.let { receiverId = it }

                    // Lowercasing with Locale.ROOT lets "Confirmed" or "IN_CONSULTATION" match the
                    // same branch regardless of device locale.
                    when (status.lowercase(Locale.ROOT)) {
                        "completed" -> {
                            onCompleted()
                            return@LaunchedEffect
                        }
                        "canceled", "cancelled", "declined" -> {
                            apiError = "Consultation was cancelled"
                            return@LaunchedEffect
                        }
                        "confirmed", "in_consultation" -> {
                            // Without a room id from the server, the room name is built from the
                            // appointment id; id "42" gives "med-42".
                            val room = roomId ?: "med-$appointmentId"
                            // receiverId holds the last non-null doctorId from any poll; if none
                            // ever arrived, the call is placed to "0".
                            val callReceiverId = receiverId.ifBlank { appointment.doctorId ?: "0" }
                            onStartCall(room, callReceiverId, doctorName)
                            return@LaunchedEffect
                        }
                    }
                }
            } catch (_: Exception) {
            }
            // The 3000 ms wait starts after each response or failure, so polls are three seconds
            // plus request time apart.
            delay(3000)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // apiError is set only for a blank id or a cancelled or declined status, and in both
            // cases polling has already stopped.
            if (apiError != null) {
                Text(
                    apiError!!,
                    color = MaterialTheme.colorScheme.error,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(16.dp))
                TextButton(onClick = onBackClick) { Text("Back") }
            } else {
                CircularProgressIndicator(
                    modifier = Modifier.size(64.dp),
                    color = MedicalTheme.blue
                )
                Spacer(Modifier.height(24.dp))
                // The heading wording depends on the view model's consultType: only "live" gets
                // the connecting text, and every other value shows the confirmation text.
                Text(
                    if (viewModel.consultType == "live") "Connecting you to a doctor…"
                    else "Waiting for doctor confirmation…",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(8.dp))
                // Raw statuses outside the known set still display; "awaiting_payment" becomes
                // "Awaiting payment".
                Text(
                    "Status: ${formatMedicalStatus(status)}",
                    color = MedicalTheme.textSecondary,
                    fontSize = 14.sp
                )
            }
        }
    }
}

// Known statuses get a fixed label; anything else becomes "Some status" from "some_status".
private fun formatMedicalStatus(raw: String): String =
    when (raw.lowercase(Locale.ROOT)) {
        "completed" -> "Completed"
        "confirmed" -> "Confirmed"
        "pending" -> "Waiting for doctor"
        "canceled" -> "Cancelled"
        "cancelled" -> "Cancelled"
        "in_consultation" -> "In consultation"
        "declined" -> "Declined"
        "pending_doctor" -> "Waiting for doctor"
        else -> raw.replace('_', ' ').replaceFirstChar { it.uppercase() }
    }
