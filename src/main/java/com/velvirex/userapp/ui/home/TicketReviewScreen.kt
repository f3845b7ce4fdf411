/*
 * Shows a booking summary for the trip held in TicketViewModel: operator, transport and class,
 * route, date and times, then a fare breakdown and a pay button. Subtotals are worked out on each
 * recomposition from the trip's per-head adult and child fares times the passenger counts in the
 * search params. The same total feeds both the pay button label and the Total line. With no
 * selected trip the body shows a placeholder and the pay button is disabled. FareLine draws each
 * label and amount row, with a bold style for the total.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.TicketSearchParams
import com.velvirex.userapp.models.TravelTrip
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.theme.primaryOrange

@Composable
fun TicketReviewScreen(
    viewModel: TicketViewModel,
    onBackClick: () -> Unit,
    onPayClick: () -> Unit
) {
    MatchPageStatusBar(Color.White, true)

    val trip = viewModel.selectedTrip
    val p = viewModel.searchParams
    // With no trip the safe-call chain yields null and the elvis turns it into 0.0; for example,
    // an adult fare of 450.0 with 2 adults gives 900.0.
    val adultSub = trip?.adultFare?.times(p.adults) ?: 0.0
    // A children count of 0 gives 0.0 here, so the total then equals the adult subtotal.
    val childSub = trip?.childFare?.times(p.children) ?: 0.0
    // For example, 2 adults at 450.0 plus 1 child at 300.0 gives 1200.0.
    val total = adultSub + childSub

    Scaffold(
        topBar = { VelvirexTopBar(title = "Review booking", onBackClick = onBackClick) },
        bottomBar = {
            Button(
                onClick = onPayClick,
                modifier = Modifier.fillMaxWidth().padding(16.dp).height(56.dp),
                enabled = trip != null,
                shape = RoundedCornerShape(28.dp),
                colors = ButtonDefaults.buttonColors(containerColor = primaryOrange)
            ) {
                // toInt truncates toward zero, so 1199.9 shows as 1199, and the label reads 0
                // while no trip is selected.
                Text("Pay ৳${total.toInt()}", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        },
        containerColor = Color.White
    ) { padding ->
        if (trip == null) {
            Text("No trip selected", modifier = Modifier.padding(padding).padding(24.dp), color = Color.Gray)
            // Returning early here lets the local trip be smart-cast to non-null for the rest of
            // the lambda, so its fields are read below without safe calls.
            return@Scaffold
        }

        // Scaffold insets are applied before verticalScroll so they stay outside the scrolling
        // area, while the 16.dp padding after it sits inside the scrolled content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            Card(
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFF9FAFB))
            ) {
                Column(Modifier.padding(16.dp)) {
                    Text(trip.operator, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Text("${trip.transport} · ${trip.travelClass}", color = primaryOrange, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
                    Spacer(Modifier.height(12.dp))
                    Text("${p.from} → ${p.to}", fontWeight = FontWeight.SemiBold)
                    Text(p.journeyDate, color = Color.Gray, fontSize = 13.sp)
                    Text("${trip.departTime} – ${trip.arriveTime}", fontSize = 14.sp, modifier = Modifier.padding(top = 4.dp))
                }
            }

            Spacer(Modifier.height(16.dp))
            Text("Passengers", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            FareLine("Adults × ${p.adults}", "৳${adultSub.toInt()}")
            // The adult line is always drawn, even for zero adults, but the children line appears
            // only when at least one child is booked.
            if (p.children > 0) FareLine("Children × ${p.children}", "৳${childSub.toInt()}")
            HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp), color = Color(0xFFE5E7EB))
            // Each amount is truncated separately, so the shown lines can differ from the shown
            // total: 450.5 and 300.5 display as 450 and 300 while the total displays 751.
            FareLine("Total", "৳${total.toInt()}", bold = true)
        }
    }
}

@Composable
private fun FareLine(label: String, value: String, bold: Boolean = false) {
    // The label's weight(1f) takes the spare width and pushes the amount to the row's right edge.
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(label, modifier = Modifier.weight(1f), fontSize = if (bold) 16.sp else 14.sp, fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal)
        Text(value, color = if (bold) primaryOrange else Color.Black, fontSize = if (bold) 18.sp else 14.sp, fontWeight = if (bold) FontWeight.Bold else FontWeight.Medium)
    }
}
