/*
 * Shows a read-only summary of the booking held in BookingViewModel, with a pay button in the
 * bottom bar. The selected property is collected from a flow through collectAsState. Room, dates,
 * guest counts, guest details and the total are read straight from the view model while composing.
 * Both back navigation and payment are handed to the caller's lambdas, so this screen never
 * changes booking state itself.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BookingReviewScreen(
    onBackClick: () -> Unit,
    onProceedToPayment: () -> Unit,
    viewModel: BookingViewModel
) {
    // The delegate recomposes the screen whenever selectedProperty emits a value; while it is
    // null, the property header below is skipped.
    val property by viewModel.selectedProperty.collectAsState()
    val room = viewModel.selectedRoom

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Review & Pay") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.Default.ArrowBack, "Back")
                    }
                }
            )
        },
        bottomBar = {
            Surface(shadowElevation = 8.dp) {
                // The click goes straight to the caller with no checks here, so any validation
                // before payment must happen in onProceedToPayment or upstream.
                Button(
                    onClick = onProceedToPayment,
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = BookingTheme.Blue)
                ) {
                    // toInt drops the fraction without rounding, so a total of 4599.75 is shown as
                    // "Pay BDT 4599".
                    Text("Pay BDT ${viewModel.bookingTotal().toInt()} with Wallet")
                }
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The name and address lines appear together only when a property is set.
            property?.let { p ->
                Text(p.name, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                // A null address is replaced with an empty string, so the literal text "null"
                // never appears.
                Text(p.address ?: "", color = BookingTheme.TextSecondary)
            }

            HorizontalDivider()

            // Dates are shown through their own toString output, so their format follows whatever
            // type checkIn and checkOut hold.
            Text("Dates: ${viewModel.checkIn} → ${viewModel.checkOut}")
            Text("Adults: ${viewModel.adults} · Children: ${viewModel.children} · Rooms: ${viewModel.roomCount}")

            room?.let { r ->
                Text("Room: ${r.name}")
                // The nightly rate is cut to a whole number the same way, e.g. 2500.9 shows as
                // 2500.
                Text("BDT ${r.nightlyRate.toInt()}/night × ${r.nights} nights", color = BookingTheme.TextSecondary)
            }

            HorizontalDivider()

            Text("Guest: ${viewModel.guestName}")
            Text("Phone: ${viewModel.guestPhone}")

            // isNotBlank also hides requests made only of spaces or line breaks.
            if (viewModel.specialRequests.isNotBlank()) {
                Text("Requests: ${viewModel.specialRequests}", color = BookingTheme.TextSecondary)
            }
        }
    }
}
