/*
 * Draws the vehicle picker: a title, a scrollable list of vehicle cards, a safety-link button and
 * a confirm button. The selection lives in viewModel. Tapping a card writes it there, and the
 * cards and the confirm button read it back. Reading vehicles.value inside composition redraws the
 * list when that State changes.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvirex.userapp.models.Vehicle
import com.velvirex.userapp.ui.components.VastButton

internal class LegacyVehicleSelectionContent(
    private val viewModel: RideViewModel,
    private val vehicles: State<List<Vehicle>>,
    private val onConfirm: () -> Unit
) {
    /**
     * This is a member extension on ColumnScope, so callers need both this instance and a column
     * scope. The body does not use the receiver.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "Choose your ride",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 8.dp)
            )
            // The list is capped at 280 dp tall, so longer lists scroll inside it and the buttons
            // stay visible.
            LazyColumn(
                modifier = Modifier.heightIn(max = 280.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // If two vehicles share a display name, selecting either one highlights both.
                items(vehicles.value) { vehicle ->
                    // A vehicle counts as selected when its display name matches the current selection
                    VehicleCard(
                        vehicle,
                        viewModel.selectedVehicle?.displayName == vehicle.displayName,
                        { viewModel.setSelectedVehicle(vehicle) }
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            // This button does not depend on the selection and is enabled even before a vehicle is
            // chosen.
            OutlinedButton(onClick = { viewModel.createSafetyShareTrip() }, modifier = Modifier.fillMaxWidth()) {
                Text("Share Live Location (Safety Link)")
            }
            // Unlike ConfirmRideAction, this picks no default vehicle. It stays disabled until a
            // selection exists.
            VastButton(
                text = "Confirm Ride",
                onClick = {
                    viewModel.refreshDistanceFromCoords()
                    onConfirm()
                },
                enabled = viewModel.selectedVehicle != null
            )
        }
    }
}
