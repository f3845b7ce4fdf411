/*
 * Holds the ride options sheet and the location rows and text helpers shared by the ride screens.
 * The options sheet lists the given vehicles and marks a row as selected when its displayName
 * matches the view model's selected vehicle. A row gets the best-price badge when its displayName
 * equals cheapestVehicle. Taps select through SelectVehicleAction, and the confirm button hands
 * the whole list and onConfirm to ConfirmRideAction. LocationRow is the row used by the pickup and
 * destination card on RideLocationScreen.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.models.Vehicle
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.ui.theme.textPrimary
import com.velvirex.userapp.ui.theme.textSecondary

/** The ride options sheet of the Select Ride screen: one row per vehicle and the confirm button. */
@Composable
internal fun RideSelectRideContent(
    demoMode: Boolean,
    viewModel: RideViewModel,
    displayVehicles: List<Vehicle>,
    cheapestVehicle: String?,
    onConfirm: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .padding(16.dp)
    ) {
        Text("Suggested Rides", color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        // The "Estimated fares" note appears only in demo mode.
        if (demoMode) {
            Text("Estimated fares", color = textSecondary, fontSize = 12.sp)
        }
        Spacer(Modifier.height(10.dp))
        // The list scrolls within a height of at most 300dp, with 8dp between rows.
        LazyColumn(Modifier.heightIn(max = 300.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Matching is by displayName, not identity, so two vehicles sharing a name would both
            // look selected. A null cheapestVehicle gives no badge at all.
            items(displayVehicles) { vehicle ->
                SuggestedRideRow(
                    vehicle = vehicle,
                    distanceKm = viewModel.distanceKm,
                    isSelected = viewModel.selectedVehicle?.displayName == vehicle.displayName,
                    showBestPrice = vehicle.displayName == cheapestVehicle,
                    onClick = { SelectVehicleAction(viewModel, vehicle)() },
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        // With no vehicle selected the button reads "Choose Ride". It stays enabled either way,
        // and ConfirmRideAction decides what happens.
        VastButton(
            text = "Choose ${viewModel.selectedVehicle?.displayName ?: "Ride"}",
            onClick = { ConfirmRideAction(viewModel, displayVehicles, onConfirm)() },
        )
    }
}

/** "Bike · 1 seat" style line under a ride option's name. */
internal fun rideSubtitle(vehicle: Vehicle): String = when (vehicle.vehicleType) {
    "bike" -> "Affordable motorbike rides"
    "cng" -> "Auto rickshaw rides"
    "luxury", "premium" -> "Comfortable premium cars"
    else -> "Everyday car rides"
}

/** Icon of a ride option. */
internal fun rideVehicleDrawable(vehicle: Vehicle): Int = R.drawable.ic_ride

/** One pickup or drop row of a location card. */
@Composable
internal fun LocationRow(
    label: String,
    location: String,
    isPickup: Boolean,
    onClick: () -> Unit,
    showCurrentIcon: Boolean = false,
    onCurrentClick: () -> Unit = {},
) {
    // The whole row is the tap target for onClick, including its 8dp vertical padding.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Green pin for pickup, orange pin for drop.
        Icon(
            Icons.Default.LocationOn,
            contentDescription = null,
            tint = if (isPickup) Color(0xFF22C55E) else primaryOrange,
            modifier = Modifier.size(22.dp)
        )
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(label, color = textSecondary, fontSize = 12.sp)
            // A blank address shows the "Choose location" prompt, cut to one line.
            Text(location.ifBlank { "Choose location" }, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        }
        // When shown, this button takes its own taps and runs onCurrentClick instead of the row's
        // onClick.
        if (showCurrentIcon) {
            IconButton(onClick = onCurrentClick) {
                Icon(Icons.Default.MyLocation, contentDescription = "Use current location", tint = primaryOrange)
            }
        }
    }
}
