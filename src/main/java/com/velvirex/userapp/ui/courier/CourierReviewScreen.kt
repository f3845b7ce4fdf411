/*
 * Shows a read-only summary of the courier order held by CourierOrderViewModel and controls the
 * move to payment. The stops list is collected as state, so the screen recomposes when stops
 * change. The vehicle, speed, distance and fare values are read straight from view-model
 * properties on each recomposition. The bottom button asks the view model to validate first and
 * calls onContinueToPayment only when validation passes; otherwise a toast shows the view model's
 * message. Editing is handed back to the caller through onEditStops.
 */
package com.velvirex.userapp.ui.courier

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
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.PrimaryOrange

/**
 * Summary of a courier order before payment: each stop with its contact and parcel, the vehicle
 * and delivery speed, and the fare the view model computes.
 */
@Composable
fun CourierReviewScreen(
    courierOrderVm: CourierOrderViewModel,
    onBack: () -> Unit,
    onEditStops: () -> Unit,
    onContinueToPayment: () -> Unit
) {
    // The context is read here because the Toast in the button's onClick runs outside composition,
    // where LocalContext cannot be read.
    val context = LocalContext.current
    val stops by courierOrderVm.stops.collectAsState()
    Scaffold(
        topBar = { VelvirexTopBar(title = "Review Order", onBackClick = onBack) },
        bottomBar = {
            Button(
                onClick = {
                    if (courierOrderVm.validateReadyForReview()) {
                        // Validation runs at tap time, so navigation happens only when the view
                        // model accepts its stops at that moment.
                        onContinueToPayment()
                    } else {
                        // When the view model has no validationMessage, the fixed fallback text is
                        // shown instead.
                        Toast.makeText(context, courierOrderVm.validationMessage ?: "Complete all stops", Toast.LENGTH_SHORT).show()
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(20.dp).height(54.dp),
                shape = RoundedCornerShape(28.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryOrange)
            ) {
                Text("Continue to Payment", color = Color.White)
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(20.dp)
        ) {
            // Each stop shows its view-model label, address and contact, followed by a 12.dp gap.
            stops.forEach { stop ->
                Text(courierOrderVm.labelFor(stop), fontWeight = FontWeight.Bold, fontSize = 16.sp)
                Text(stop.address, fontSize = 14.sp)
                Text("${stop.contactName} · ${stop.contactPhone}", color = Color.Gray, fontSize = 13.sp)
                // Parcel details appear only for stops whose requiresParcelFields() is true. COD
                // is shown only when above zero and is cut to a whole number by toInt, so 150.75
                // shows as 150.
                if (stop.requiresParcelFields()) {
                    Text("${stop.itemType} · ${stop.itemSize} · ${stop.weightKg} kg", color = Color.Gray, fontSize = 13.sp)
                    if (stop.codAmount > 0) Text("COD: ৳${stop.codAmount.toInt()}", color = Color.Gray, fontSize = 13.sp)
                }
                Spacer(Modifier.height(12.dp))
            }
            TextButton(onClick = onEditStops) { Text("Edit stops", color = PrimaryOrange) }
            Text("Vehicle: ${courierOrderVm.selectedVehicleDisplayName}", fontSize = 14.sp)
            Text("Delivery: ${courierOrderVm.selectedSlaDisplayName}", fontSize = 14.sp)
            // String.format with no locale uses the device's default locale, so the decimal
            // separator follows the device settings. The distance and the fares after the base
            // fare show two decimals, while the base fare is truncated to a whole number.
            Text("Distance: ${String.format("%.2f", courierOrderVm.estimatedDistanceKm)} km", fontSize = 14.sp)
            Spacer(Modifier.height(12.dp))
            Text("Base fare: ৳${courierOrderVm.baseFare.toInt()}", fontSize = 14.sp)
            Text("Distance fare: ৳${String.format("%.2f", courierOrderVm.distanceFare)}", fontSize = 14.sp)
            Text("Weight charge: ৳${String.format("%.2f", courierOrderVm.weightCharge)}", fontSize = 14.sp)
            // The total comes from estimatedTotal; it is not added up from the lines above on this
            // screen.
            Text("Total: ৳${String.format("%.2f", courierOrderVm.estimatedTotal)}", fontWeight = FontWeight.Bold, fontSize = 16.sp)
        }
    }
}
