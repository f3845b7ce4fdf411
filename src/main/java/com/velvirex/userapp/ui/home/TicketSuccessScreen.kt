/*
 * Shows a booking confirmation screen built from the view model's last booking, search parameters
 * and selected trip, read once per composition and laid out in a centered column. The booking is
 * read as a keyed map, and its PNR and honesty note are shown only when present and non-blank. The
 * Done button hands control straight back through onDone, so where the user goes next is left to
 * the caller.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.theme.primaryOrange

@Composable
fun TicketSuccessScreen(viewModel: TicketViewModel, onDone: () -> Unit) {
    // A white status bar with dark icons matches the white Scaffold container below.
    MatchPageStatusBar(Color.White, darkIcons = true)
    val booking = viewModel.lastBooking
    // A null booking or missing "pnr" key collapses to an empty string here, which hides the PNR
    // block further down.
    val pnr = booking?.get("pnr")?.toString().orEmpty()
    // Kept nullable so the later isNullOrBlank check covers both a missing key and blank text.
    val honesty = booking?.get("honesty")?.toString()
    val params = viewModel.searchParams
    // The trip may be null, in which case the operator renders as empty text.
    val trip = viewModel.selectedTrip

    Scaffold(containerColor = Color.White) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                Icons.Default.CheckCircle,
                contentDescription = null,
                modifier = Modifier.size(72.dp),
                tint = primaryOrange
            )
            Spacer(Modifier.height(16.dp))
            Text("Booking confirmed", fontSize = 22.sp, fontWeight = FontWeight.Bold)
            // The spacer sits inside the condition, so an empty PNR removes both the gap and the
            // text rather than leaving extra space.
            if (pnr.isNotBlank()) {
                Spacer(Modifier.height(8.dp))
                Text(
                    "PNR: $pnr",
                    color = primaryOrange,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.height(12.dp))
            // With a null trip, the second line ends right after the "·" separator.
            Text(
                "${params.from} → ${params.to}\n${params.journeyDate} · ${trip?.operator.orEmpty()}",
                color = Color.Gray,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
            if (!honesty.isNullOrBlank()) {
                Spacer(Modifier.height(16.dp))
                // The isNullOrBlank check above smart-casts honesty to a non-null String here.
                Text(honesty, color = Color(0xFFB45309), fontSize = 12.sp, textAlign = TextAlign.Center)
            }
            Spacer(Modifier.height(32.dp))
            Button(
                onClick = onDone,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(26.dp),
                colors = ButtonDefaults.buttonColors(containerColor = primaryOrange)
            ) { Text("Done", color = Color.White, fontWeight = FontWeight.Bold) }
        }
    }
}
