/*
 * Two Compose screens for a laundry order, each drawing VastMapScreen with pickup and drop points
 * read from LaundryViewModel and an overlay card on top. LaundrySearchingScreen polls the order
 * through viewModel.pollOrderStatus, marks itself matched and hands the Order to onRiderMatched
 * when the callback fires. It stops polling on disposal, on map back and on Cancel.
 * LaundryActiveScreen takes that Order, picks rider name, phone, numeric id and avatar from either
 * the flat fields or riderInfo, and offers chat and minimize actions. System back is caught by
 * BackHandler and routed to the caller's callbacks.
 */
package com.velvirex.userapp.ui.laundry

import android.widget.Toast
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
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.map.VastMapScreen
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.ChatUtils
import com.google.android.gms.maps.model.LatLng

@Composable
fun LaundrySearchingScreen(
    orderId: String,
    viewModel: LaundryViewModel,
    onBackClick: () -> Unit,
    onRiderMatched: (Order) -> Unit
) {
    // Only the poll callback sets this; it drives isSearching on the map, so searching mode ends
    // once a rider is found, and it resets to false if the screen leaves composition.
    var matched by remember { mutableStateOf(false) }

    // 🗺️ Map state
    val pickupLatLng = if (viewModel.pickupLat != 0.0) LatLng(viewModel.pickupLat, viewModel.pickupLng) else null
    // As with pickup above, a latitude of exactly 0.0 counts as unset and gives null; only
    // latitude is tested, so dropLat 0.0 with any dropLng still yields no point.
    val dropLatLng   = if (viewModel.dropLat   != 0.0) LatLng(viewModel.dropLat,   viewModel.dropLng)   else null
    val routePointsRaw by viewModel.routePoints.collectAsState()
    // Converts the flow's coordinate pairs to LatLng, keyed on the raw list so the mapping reruns
    // only when a new list is emitted.
    val routePoints = remember(routePointsRaw) { routePointsRaw.map { LatLng(it.first, it.second) } }

    // The effect is keyed on orderId, so polling starts again for a new id.
    LaunchedEffect(orderId) {
        viewModel.pollOrderStatus(orderId) { order ->
            matched = true
            // matched is set first so the map leaves searching mode even if the caller keeps this
            // screen on show.
            onRiderMatched(order)
        }
    }
    // Keyed on Unit, so this registers once; onDispose stops polling whenever the screen leaves
    // composition, including exits that skip Cancel and the map's back.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.stopOrderPolling()
        }
    }
    // Transparent bar with dark icons so the map shows under the status bar.
    LaundryStatusBar(Color.Transparent, darkIcons = true)
    BackHandler { onBackClick() }

    Box(modifier = Modifier.fillMaxSize()) {
        VastMapScreen(
            riderLat         = null,
            pickupLatLng     = pickupLatLng,
            dropLatLng       = dropLatLng,
            routePoints      = routePoints,
            isSearching      = !matched,
            onBack           = { viewModel.stopOrderPolling(); onBackClick() }
        ) {
            // ── Status card at bottom ───────────────────────────────────────
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                    .background(primaryOrange)
                    .padding(top = 12.dp, bottom = 18.dp),
                verticalArrangement   = Arrangement.Top,
                horizontalAlignment   = Alignment.CenterHorizontally
            ) {
                Box(modifier = Modifier.width(40.dp).height(4.dp).clip(RoundedCornerShape(2.dp)).background(Color.White.copy(0.5f)))
                Spacer(Modifier.height(16.dp))
                CircularProgressIndicator(modifier = Modifier.size(36.dp), color = Color.White, strokeWidth = 3.dp)
                Spacer(Modifier.height(14.dp))
                Text("Finding service man…", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text("Order $orderId", color = Color.White.copy(0.85f), fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
                
                Spacer(Modifier.height(16.dp))
                
                // Stops polling before navigating back; disposal later calls stopOrderPolling
                // again.
                VastButton(
                    text = "Cancel Request",
                    onClick = {
                        viewModel.stopOrderPolling()
                        onBackClick()
                    },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                    containerColor = Color.White,
                    contentColor = Color.Red
                )
            }
        }
    }
}

// ═══════════════════════════════════════════════════════════════════════════
//  SCREEN 2 – Active order: map with rider details sheet
// ═══════════════════════════════════════════════════════════════════════════
@Composable
fun LaundryActiveScreen(
    order: Order,
    viewModel: LaundryViewModel,
    onMinimize: () -> Unit,
    onChatClick: (Int, String, String) -> Unit
) {
    val context = LocalContext.current

    val pickupLatLng = if (viewModel.pickupLat != 0.0) LatLng(viewModel.pickupLat, viewModel.pickupLng) else null
    val dropLatLng   = if (viewModel.dropLat   != 0.0) LatLng(viewModel.dropLat,   viewModel.dropLng)   else null

    // Each field falls back from the flat order value to riderInfo, then to a default; an empty
    // phone hides the phone line below.
    val riderName = order.riderName ?: order.riderInfo?.name ?: "Service Man"
    val riderPhone = order.riderPhone ?: order.riderInfo?.phone ?: ""
    // Numeric rider id built from the digits of the rider id string
    val riderId = (order.riderId ?: order.riderInfo?.id)?.toString()
        ?.filter { it.isDigit() }
        ?.toIntOrNull() ?: 0
    // Prefers the string orderId, then the numeric id; with neither, the card shows "Order " with
    // nothing after it.
    val orderKey = order.orderId ?: order.id?.toString() ?: ""
    val avatarUrl = ChatUtils.getFullMediaUrl(order.riderImage ?: order.riderInfo?.profileImage, "uploads/profile/")

    BackHandler { onMinimize() }

    Box(modifier = Modifier.fillMaxSize()) {
        // Unlike the searching screen, no route is passed here, and isSearching is fixed to false.
        VastMapScreen(
            riderLat         = null,
            pickupLatLng     = pickupLatLng,
            dropLatLng       = dropLatLng,
            isSearching      = false,
            onBack           = onMinimize
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
                color = Color.White,
                shadowElevation = 8.dp
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(riderName, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    if (riderPhone.isNotEmpty()) {
                        Text(riderPhone, fontSize = 14.sp, modifier = Modifier.padding(top = 4.dp))
                    }
                    Text("Order $orderKey", fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))

                    Spacer(Modifier.height(16.dp))

                    VastButton(
                        text = "Chat",
                        onClick = {
                            if (riderId == 0) {
                                Toast.makeText(context, "Chat unavailable", Toast.LENGTH_SHORT).show()
                            } else {
                                onChatClick(riderId, riderName, avatarUrl)
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        containerColor = primaryOrange,
                        contentColor = Color.White
                    )

                    Spacer(Modifier.height(8.dp))

                    // Minimize runs the same callback as system back and the map's back action.
                    VastButton(
                        text = "Minimize",
                        onClick = onMinimize,
                        modifier = Modifier.fillMaxWidth(),
                        containerColor = Color.White,
                        contentColor = primaryOrange
                    )
                }
            }
        }
    }
}
