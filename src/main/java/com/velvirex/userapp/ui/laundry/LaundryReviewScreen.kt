/*
 * Shows the laundry order before payment: one line per cart entry with its amount, the pickup and
 * delivery fees, the total, both addresses and the contact. Everything is read from
 * LaundryViewModel flows except the cart lines, which come from buildCartItems. Edit hands control
 * back through onEditStep, and the final button only calls onPlaceOrder. ReviewLine lays out a
 * label on the left and its value on the right.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.theme.PrimaryOrange

/** The order before payment: items per service, pickup and delivery, contact, fees and total. */
@Composable
fun LaundryReviewScreen(
    viewModel: LaundryViewModel,
    onBack: () -> Unit,
    onPlaceOrder: () -> Unit,
    onEditStep: () -> Unit,
) {
    // Runs once per entry, as on the contact details screen.
    LaunchedEffect(Unit) { viewModel.seedContactFromAuth() }
    val config by viewModel.config.collectAsState()
    val totalCost by viewModel.totalCost.collectAsState()
    val pickupAddress by viewModel.pickupAddress.collectAsState()
    val deliveryAddress by viewModel.deliveryAddress.collectAsState()
    val receiverName by viewModel.receiverName.collectAsState()
    val receiverPhone by viewModel.receiverPhone.collectAsState()
    // Rebuilt only when totalCost changes; other recompositions reuse the list built last time.
    val cartItems = remember(totalCost) { viewModel.buildCartItems() }
    val settings = config?.settings
    LaundryStatusBar(Color.White)

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { LaundryItemSelectionBackIcon() }
            Text("Review order", fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        // Each amount is price times quantity, truncated, so 45.5 × 3 = 136.5 shows as "৳136".
        cartItems.forEach { line ->
            ReviewLine("${line.name} × ${line.quantity}", "৳${(line.price * line.quantity).toInt()}")
        }
        HorizontalDivider(Modifier.padding(vertical = 8.dp))
        // Either fee falls back to 0 when the config or its settings are not loaded yet.
        ReviewLine("Pickup fee", "৳${(settings?.pickupFee ?: 0.0).toInt()}")
        ReviewLine("Delivery fee", "৳${(settings?.deliveryFee ?: 0.0).toInt()}")
        // The total is taken from the view model as it is, not from adding the lines above.
        ReviewLine("Total", "৳${totalCost.toInt()}", bold = true)
        HorizontalDivider(Modifier.padding(vertical = 8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Collect from: $pickupAddress", fontSize = 14.sp)
                Text("Deliver to: $deliveryAddress", fontSize = 14.sp, modifier = Modifier.padding(top = 4.dp))
            }
            TextButton(onClick = onEditStep) { Text("Edit", color = PrimaryOrange) }
        }
        Text("Contact: $receiverName · $receiverPhone", fontSize = 14.sp, modifier = Modifier.padding(top = 8.dp))
        VastButton(text = "Proceed to payment", onClick = onPlaceOrder, modifier = Modifier.padding(top = 24.dp))
    }
}

/**
 * Both texts share one weight, so the total row is bold on both sides.
 */
@Composable
private fun ReviewLine(label: String, value: String, bold: Boolean = false) {
    val weight = if (bold) FontWeight.Bold else FontWeight.Normal
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(label, fontWeight = weight, modifier = Modifier.weight(1f))
        Text(value, fontWeight = weight)
    }
}
