/*
 * Shows a full-height bottom sheet for picking a travel station, either from a searchable list or
 * from the device's GPS position. The station list and the GPS busy flag come from StateFlows on
 * TicketViewModel, and typing in the search field makes the view model reload that list for the
 * current transport. Both the GPS row and each list row hand the chosen station to onSelect and
 * then call onDismiss. Rows whose name or city equals selectedName are highlighted.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.TravelStation
import com.velvirex.userapp.ui.theme.primaryOrange

/**
 * The caller owns visibility: this composable never hides itself but asks the caller to through
 * onDismiss. onSelect is always called before onDismiss, so the choice is delivered before the
 * sheet is torn down.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TicketLocationSheet(
    title: String,
    selectedName: String,
    viewModel: TicketViewModel,
    onDismiss: () -> Unit,
    onSelect: (TravelStation) -> Unit
) {
    // Skipping the partial state opens the sheet fully expanded, leaving room for the text field
    // and the list of up to 420dp.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The query lives only in this composition, so it resets to empty each time the sheet is shown
    // again.
    var query by remember { mutableStateOf("") }
    // Collecting the flows recomposes the sheet whenever the view model publishes a new station
    // list or a new GPS busy state.
    val stations by viewModel.stations.collectAsState()
    val gpsBusy by viewModel.gpsBusy.collectAsState()

    // Loads the unfiltered list once for the transport read from searchParams at this moment.
    LaunchedEffect(Unit) {
        viewModel.loadStations("", viewModel.searchParams.transport)
    }
    // A new query value restarts this effect and cancels the coroutine of the previous one. On
    // first composition it also runs, with the empty query.
    LaunchedEffect(query) {
        viewModel.loadStations(query, viewModel.searchParams.transport)
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp)
        ) {
            Text(
                text = title,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF111827)
            )
            Text(
                text = "Search city or terminal",
                fontSize = 13.sp,
                color = Color(0xFF6B7280),
                modifier = Modifier.padding(top = 4.dp, bottom = 12.dp)
            )

            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                placeholder = { Text("Search city or terminal") },
                leadingIcon = {
                    Icon(Icons.Default.LocationOn, contentDescription = null)
                },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = primaryOrange,
                    cursorColor = primaryOrange
                )
            )

            // The row stops taking taps while gpsBusy is true, which prevents a second lookup
            // during one in progress.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = !gpsBusy) {
                        // The callback may deliver null. In that case nothing is selected and the
                        // sheet stays open, so the user can still pick from the list.
                        viewModel.resolveGpsStation { station ->
                            if (station != null) {
                                onSelect(station)
                                onDismiss()
                            }
                        }
                    }
                    .padding(vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The spinner and the icon share the same 22dp slot, so the text does not shift
                // when the state flips.
                if (gpsBusy) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(22.dp),
                        strokeWidth = 2.dp,
                        color = primaryOrange
                    )
                } else {
                    Icon(
                        Icons.Default.MyLocation,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = primaryOrange
                    )
                }
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        "Use current location (GPS)",
                        color = Color(0xFF111827),
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        "Nearest station from device GPS",
                        fontSize = 12.sp,
                        color = Color(0xFF9CA3AF)
                    )
                }
            }

            HorizontalDivider(color = Color(0xFFF3F4F6))

            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 420.dp)
            ) {
                // Compose requires keys that are unique within the list. An entry with an id uses
                // it, and one without an id falls back to its name, so two entries that resolve to
                // the same key would break this rule.
                items(
                    stations,
                    key = { it.id ?: it.name }
                ) { station ->
                    val selected = station.name.equals(selectedName, ignoreCase = true) ||
                        station.city.equals(selectedName, ignoreCase = true)
                    // Tapping a row selects it as is, whether or not it is already highlighted.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                onSelect(station)
                                onDismiss()
                            }
                            .padding(vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            Icons.Default.LocationOn,
                            contentDescription = null,
                            modifier = Modifier.size(22.dp),
                            tint = if (selected) primaryOrange else Color(0xFF9CA3AF)
                        )
                        Spacer(Modifier.width(12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            // A blank name, whether empty or whitespace only, falls back to the
                            // city. For example, name "" and city "Lyon" shows "Lyon".
                            val nameText = station.name
                                .ifBlank { station.city }
                            Text(
                                nameText,
                                color = if (selected) primaryOrange else Color(0xFF1F2937),
                                fontSize = 16.sp,
                                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium
                            )
                            // Only a null terminal falls back to the city. An empty terminal
                            // string is shown as an empty line.
                            Text(
                                station.terminal ?: station.city,
                                fontSize = 12.sp,
                                color = Color(0xFF9CA3AF)
                            )
                        }
                        // The selection test compares both name and city without regard to case.
                        // With selectedName "lyon", every station whose city is "Lyon" gets the
                        // check mark, even if its name differs.
                        if (selected) {
                            Icon(Icons.Default.Check, contentDescription = null, tint = primaryOrange)
                        }
                    }
                    // Each row is followed by its own divider, including the last one.
                    HorizontalDivider(color = Color(0xFFF9FAFB))
                }
            }
        }
    }
}
