/*
 * Shows a waiting screen while a courier order looks for a rider: a map of the pickup and drop
 * stops under an orange sheet with a spinner, the order id and a Cancel button. The stops come
 * from the view model's stops flow, and polling of the order status starts once the screen enters
 * composition. System back, the map's back action and Cancel each call stopOrderPolling before
 * onBackClick, and leaving composition stops polling as well.
 */
package com.velvirex.userapp.ui.courier

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.map.VastMapScreen
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.google.android.gms.maps.model.LatLng

@Composable
fun CourierSearchingScreen(
    orderId: String,
    viewModel: CourierOrderViewModel,
    onBackClick: () -> Unit,
    onRiderMatched: (Order) -> Unit
) {
    // Guards onRiderMatched so that repeated matched results from polling trigger it only once;
    // once set, it also locks the map.
    val hasMatched  = remember { mutableStateOf(false) }
    val stops       by viewModel.stops.collectAsState()
    // firstOrNull yields null when no stop of that type exists, and with several PICKUP stops only
    // the first in list order is used.
    val pickupDraft = stops.firstOrNull { it.type == CourierStopType.PICKUP }
    val dropDraft   = stops.firstOrNull { it.type == CourierStopType.DROP }
    // Keyed on orderId, so recompositions with the same id don't start a second poll, while a new
    // id restarts the effect for that order.
    LaunchedEffect(orderId) {
        viewModel.pollOrderStatus(orderId) { order ->
            // Only the first match is reported
            if (!hasMatched.value) {
                // The flag is set before the callback runs, so a later result that arrives during
                // navigation sees true and is dropped.
                hasMatched.value = true
                onRiderMatched(order)
            }
        }
    }

    // Keyed on Unit, so onDispose runs once, when the screen leaves composition; this covers exits
    // that skip the back and Cancel handlers, such as navigating away after a match.
    DisposableEffect(Unit) {
        onDispose { viewModel.stopOrderPolling() }
    }
    // Intercepts system back so polling stops before onBackClick navigates away.
    BackHandler {
        viewModel.stopOrderPolling()
        onBackClick()
    }
    // Only the top corners use this radius, so the sheet's bottom edge stays square.
    val SheetRadius = 20.dp
    val BoxPaddingH = 24.dp   // horizontal padding of the orange box
    val BoxPadding  = 12.dp   // vertical padding inside orange box

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // A marker gets a LatLng only when its stop hasLocation, otherwise null; no route is
        // drawn, and the map stops being movable after a match is recorded.
        VastMapScreen(
            pickupLocation = pickupDraft?.takeIf { it.hasLocation }?.let { LatLng(it.latitude, it.longitude) },
            dropLocation   = dropDraft?.takeIf { it.hasLocation }?.let { LatLng(it.latitude, it.longitude) },
            routePoints    = null,
            isMapMovable   = !hasMatched.value,
            onBackClick    = {
                viewModel.stopOrderPolling()
                onBackClick()
            }
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = SheetRadius, topEnd = SheetRadius))
                    .background(PrimaryOrange)
                    .padding(top = BoxPadding, bottom = 18.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Drag handle
                Box(
                    modifier = Modifier
                        .width(40.dp)
                        .height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Color.White.copy(alpha = 0.5f))
                )

                Spacer(Modifier.height(16.dp))

                CircularProgressIndicator(
                    modifier = Modifier.size(36.dp),
                    color = Color.White,
                    strokeWidth = 3.dp
                )

                Spacer(Modifier.height(14.dp))

                Text(
                    text       = "Finding Rider",
                    color      = Color.White,
                    fontSize   = 18.sp,
                    fontWeight = FontWeight.Bold
                )

                Text(
                    text      = "Looking for a nearby courier for your parcel…",
                    color     = Color.White.copy(alpha = 0.9f),
                    fontSize  = 13.sp,
                    textAlign = TextAlign.Center,
                    modifier  = Modifier.padding(horizontal = BoxPaddingH, vertical = 6.dp)
                )

                // Shows the id exactly as passed in; for orderId "42" the line reads "Order: 42".
                Text(
                    text     = "Order: $orderId",
                    color    = Color.White.copy(alpha = 0.8f),
                    fontSize = 12.sp
                )

                Spacer(Modifier.height(BoxPadding))

                // Does the same as system back: it stops polling first, then calls onBackClick.
                VastButton(
                    text          = "Cancel",
                    onClick       = {
                        viewModel.stopOrderPolling()
                        onBackClick()
                    },
                    modifier      = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = BoxPaddingH),
                    containerColor= Color.White,
                    contentColor  = PrimaryOrange
                )
            }
        }
    }
}
