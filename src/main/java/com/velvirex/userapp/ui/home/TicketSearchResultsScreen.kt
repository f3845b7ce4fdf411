/*
 * Lists the trips returned for the current ticket search and lets the user pick one. It reads the
 * search parameters and the trips, loading and error flows from TicketViewModel. A tap first
 * records the trip through selectTrip and then calls onEventClick, so the next screen can read the
 * selection from the same view model.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.primaryOrange

/** Trips found for the search; tapping one selects it for review. */
@Composable
fun TicketSearchResultsScreen(
    viewModel: TicketViewModel,
    onNavigateBack: () -> Unit,
    onEventClick: () -> Unit,
) {
    // searchParams is read as a plain property, not collected from a flow.
    val p = viewModel.searchParams
    val trips by viewModel.trips.collectAsState()
    val loading by viewModel.loading.collectAsState()
    val error by viewModel.error.collectAsState()

    Scaffold(
        topBar = { VelvirexTopBar(title = "${p.from} → ${p.to}", onBackClick = onNavigateBack) },
        containerColor = Color.White,
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Loading wins over everything else. With no trips, the error text, if any, replaces
            // the default message, and an error is never shown alongside a list of trips.
            when {
                loading -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = primaryOrange)
                trips.isEmpty() -> Text(error ?: "No trips found for this route", Modifier.align(Alignment.Center), color = Color.Gray)
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The passenger count is adults plus children, for example 2 adults and 1
                    // child shows "3 passenger(s)".
                    item { Text("${p.journeyDate} · ${p.adults + p.children} passenger(s)", color = Color.Gray, fontSize = 13.sp) }
                    // Trip ids serve as lazy-list keys, and Compose rejects duplicate keys, so
                    // each id must be unique within the list.
                    items(trips, key = { it.id }) { trip ->
                        Card(
                            onClick = {
                                viewModel.selectTrip(trip)
                                onEventClick()
                            },
                            shape = RoundedCornerShape(14.dp),
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFF9FAFB)),
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(trip.operator, fontWeight = FontWeight.Bold)
                                    Text("${trip.transport} · ${trip.travelClass}", color = primaryOrange, fontSize = 12.sp)
                                    // Minutes are split into whole hours and the remainder, so a
                                    // durationMin of 135 shows as "2h 15m".
                                    Text("${trip.departTime} – ${trip.arriveTime} · ${trip.durationMin / 60}h ${trip.durationMin % 60}m", fontSize = 13.sp)
                                    Text("${trip.seatsLeft} seats left", color = Color.Gray, fontSize = 12.sp)
                                }
                                // toInt truncates the fare, so 1250.9 is shown as ৳1250.
                                Text("৳${trip.adultFare.toInt()}", color = primaryOrange, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
        }
    }
}
