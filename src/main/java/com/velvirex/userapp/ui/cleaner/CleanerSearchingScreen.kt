/*
 * Drives the two map screens of a cleaning or technician request: a searching screen that polls
 * the order until someone is assigned, and an active screen that shows the assigned person. Both
 * read the service kind, address and coordinates from the shared CleanerViewModel, preferring the
 * last-used values over the current ones, and pass the map and bottom sheet to VastMapScreen. The
 * searching screen starts polling through the view model when it enters composition. It stops
 * polling on dispose, on the close icon and on cancel, and passes the matched Order out through
 * onRiderMatched. cleanerStatusLabel turns order status strings into readable labels for the
 * active card.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.map.VastMapScreen
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.utils.ChatUtils
import com.google.android.gms.maps.model.LatLng

/**
 * Shown while searching for a cleaner or technician. Polls
 * [CleanerViewModel.pollOrderStatus] and calls [onRiderMatched] once one is assigned.
 */
@Composable
fun CleanerSearchingScreen(
    orderId: String,
    viewModel: CleanerViewModel,
    onBackClick: () -> Unit,
    onRiderMatched: (Order) -> Unit
) {
    // Flips to true once a rider is assigned. It only switches the map from the dark to the light
    // theme, because navigation is left to onRiderMatched.
    var matched by remember { mutableStateOf(false) }

    // Only an exact, case-sensitive "technician" gets the technician title; any other value gets
    // the cleaner one.
    val title = if (viewModel.serviceKind == "technician") "Finding technician…" else "Finding cleaner…"
    // Prefers the last service address. A blank one (empty or whitespace) falls back to
    // serviceAddress, and if that is blank too, the address line in the sheet is hidden.
    val address = viewModel.lastServiceAddress.ifBlank { viewModel.serviceAddress }
    // Treats 0.0 as unset: a pair is used only if both coordinates are non-zero. For example,
    // (12.5, 0.0) is skipped and the fallback pair is tried instead. If neither pair qualifies,
    // the map gets null for the user location.
    val location = if (viewModel.lastServiceLat != 0.0 && viewModel.lastServiceLng != 0.0) {
        LatLng(viewModel.lastServiceLat, viewModel.lastServiceLng)
    } else if (viewModel.serviceLat != 0.0 && viewModel.serviceLng != 0.0) {
        LatLng(viewModel.serviceLat, viewModel.serviceLng)
    } else null

    // Start polling when the screen appears.
    LaunchedEffect(orderId) {
        // Keyed on orderId, so a new id cancels this effect and starts polling again for that
        // order. matched is set before the callback runs, so the theme change is recorded even if
        // the caller navigates away at once.
        viewModel.pollOrderStatus(
            orderId = orderId,
            onRiderAssigned = { order ->
                matched = true
                onRiderMatched(order)
            }
        )
    }

    // Stop polling when the screen leaves composition.
    DisposableEffect(Unit) {
        // Ends polling on every exit path, including system back and navigation after a match. The
        // close and cancel handlers also stop polling, earlier, so stopOrderPolling can run more
        // than once per visit.
        onDispose { viewModel.stopOrderPolling() }
    }

    // Transparent status bar over the map.
    MatchPageStatusBar(
        color = androidx.compose.ui.graphics.Color.Transparent,
        darkIcons = false
    )

    BackHandler(enabled = false) {
        onBackClick()
    }

    Box(modifier = Modifier.fillMaxSize()) {
        VastMapScreen(
            userLocation = location,
            pickupLocation = null,
            dropoffLocation = null,
            useDarkTheme = !matched,
            // 'X' stops polling and exits back to the previous screen.
            onCloseClick = {
                viewModel.stopOrderPolling()
                onBackClick()
            },
            bottomSheetContent = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                        .background(PrimaryOrange)
                        .padding(top = 12.dp, bottom = 18.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Draws the drag-handle bar at the top of the orange sheet.
                    Box(
                        modifier = Modifier
                            .width(40.dp)
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(androidx.compose.ui.graphics.Color.White.copy(alpha = 0.5f))
                    )
                    Spacer(Modifier.height(16.dp))
                    CircularProgressIndicator(
                        modifier = Modifier.size(36.dp),
                        color = androidx.compose.ui.graphics.Color.White,
                        strokeWidth = 3.dp
                    )
                    Spacer(Modifier.height(14.dp))
                    Text(
                        text = title,
                        color = androidx.compose.ui.graphics.Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "Order $orderId",
                        modifier = Modifier.padding(top = 4.dp),
                        color = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.85f),
                        fontSize = 13.sp
                    )
                    if (!address.isBlank()) {
                        Text(
                            text = address,
                            modifier = Modifier.padding(top = 6.dp, start = 20.dp, end = 20.dp),
                            color = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.9f),
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center,
                            maxLines = 2
                        )
                    }

                    Spacer(Modifier.height(16.dp))
                    // Does the same as the map's close icon: it stops polling first and then
                    // leaves through onBackClick.
                    VastButton(
                        text = "Cancel Request",
                        onClick = {
                            viewModel.stopOrderPolling()
                            onBackClick()
                        },
                        containerColor = androidx.compose.ui.graphics.Color.White,
                        contentColor = androidx.compose.ui.graphics.Color.Red,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp)
                    )
                }
            }
        )
    }
}

/**
 * Shown once a cleaner or technician has been assigned: a map with a bottom status card.
 */
@Composable
fun CleanerActiveScreen(
    order: Order,
    viewModel: CleanerViewModel,
    onMinimize: () -> Unit,
    onChatClick: (riderId: Int, riderName: String, orderId: String) -> Unit
) {
    val context = LocalContext.current
    val isTechnician = viewModel.serviceKind == "technician"
    val assignedLabel = if (isTechnician) "Technician assigned" else "Cleaner assigned"
    // Each rider field is taken from the flat order field first, then from riderInfo, then from a
    // default. The name default follows the service kind.
    val riderName = order.riderName ?: order.riderInfo?.name ?: (if (isTechnician) "Technician" else "Cleaner")
    val riderPhone = order.riderPhone ?: order.riderInfo?.phone ?: ""
    // The rider id is turned into a string and stripped to its digits, so "R-42" becomes 42. A
    // null id, an id with no digits, or a digit run too large for Int gives 0.
    val riderId = (order.riderId ?: order.riderInfo?.id)?.toString()?.filter { it.isDigit() }?.toIntOrNull() ?: 0
    // The string orderId takes priority over the numeric id, which is turned into a string when
    // used.
    val orderId = order.orderId ?: order.id?.toString() ?: ""
    // Takes the raw image path from the flat field or from riderInfo. It passes that path,
    // together with the profile uploads folder, to ChatUtils.getFullMediaUrl for the card image.
    val riderImage = ChatUtils.getFullMediaUrl(order.riderImage ?: order.riderInfo?.profileImage, "uploads/profile/")

    // Unlike the searching screen, a blank last address falls back to the order's delivery address
    // and then to its pickup address.
    val address = viewModel.lastServiceAddress.ifBlank {
        order.deliveryAddress ?: order.pickupAddress ?: ""
    }
    // Uses the same non-zero rule as the searching screen. The order's own coordinates are never
    // consulted.
    val location = if (viewModel.lastServiceLat != 0.0 && viewModel.lastServiceLng != 0.0) {
        LatLng(viewModel.lastServiceLat, viewModel.lastServiceLng)
    } else if (viewModel.serviceLat != 0.0 && viewModel.serviceLng != 0.0) {
        LatLng(viewModel.serviceLat, viewModel.serviceLng)
    } else null

    // Recomputed from the order passed in on each recomposition, so a new Order from the caller
    // updates the label.
    val statusLabel = cleanerStatusLabel(order.status)

    BackHandler(enabled = false) {
        onMinimize()
    }

    Box(modifier = Modifier.fillMaxSize()) {
        VastMapScreen(
            // Static service location (no moving pickup/destination marker).
            userLocation = location,
            pickupLocation = null,
            dropoffLocation = null,
            useDarkTheme = false,
            onCloseClick = onMinimize,
            bottomSheetContent = {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
                    color = androidx.compose.ui.graphics.Color.White,
                    shadowElevation = 8.dp
                ) {
                    // Receives only values computed above. The card gets the chat callback
                    // together with the parsed rider id and order id it needs to open a chat.
                    CleanerActiveCard(
                        assignedLabel = assignedLabel,
                        statusLabel = statusLabel,
                        address = address,
                        onCollapse = onMinimize,
                        riderImage = riderImage,
                        riderName = riderName,
                        riderPhone = riderPhone,
                        riderId = riderId,
                        onChatClick = onChatClick,
                        orderId = orderId,
                        context = context
                    )
                }
            }
        )
    }
}

/**
 * Matching uses the lowercased status, so "ARRIVED" maps to "Arrived at location". Unlisted
 * statuses keep their original case, with underscores turned into spaces and the first character
 * capitalised. For example, "on_hold" becomes "On hold" and "ON_HOLD" becomes "ON HOLD". A null
 * status yields "Assigned".
 */
private fun cleanerStatusLabel(status: String?): String = when (status?.lowercase() ?: "") {
    "rider_assigned", "accepted" -> "On the way"
    "arrived" -> "Arrived at location"
    "in_progress", "working" -> "Service in progress"
    "completed" -> "Completed"
    else -> status?.replace('_', ' ')?.replaceFirstChar { c -> c.uppercase() } ?: "Assigned"
}
