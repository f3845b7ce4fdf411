/*
 * Shows a ride after a rider has been matched, with a map of the pickup, drop and rider positions
 * behind a draggable bottom sheet. The sheet holds the rider's profile, chat and call actions,
 * order details and an end-ride button. All values come from RideViewModel. When the order id is
 * non-blank, the screen restores the session, refreshes the rider from the order, saves the
 * session and starts location polling, and polling stops when the screen leaves composition.
 * Ending the ride takes two steps: the button prepares a settle preview and opens a dialog, and
 * only Confirm calls settleRide with onSettledHome. DetailRow draws each fact as a flat gray card.
 */
package com.velvirex.userapp.ui.home

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.map.VastMapScreen
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.ChatUtils
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.launch

/**
 * onSettledHome defaults to onBackClick, so a caller that passes no separate handler gets the same
 * navigation after settling as on back. The view model comes from viewModel(), so it is shared
 * with any other screen that gets RideViewModel from the same owner.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RideRiderDetailsScreen(
    onBackClick: () -> Unit,
    onChatClick: (String, String, String) -> Unit,
    onSettledHome: () -> Unit = onBackClick,
    viewModel: RideViewModel = viewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // With no created order, the id is empty: the startup effect then does nothing, and the Order
    // ID cell shows a dash.
    val orderId = viewModel.createdOrderId.orEmpty()
    val displayName = ActiveRideSession.displayRiderName(viewModel.matchedRiderName)
    val displayPhone = viewModel.matchedRiderPhone.orEmpty()
    val rating = viewModel.matchedRiderRating
    val orderStatus = viewModel.matchedOrderStatus
    // The vehicle label falls back from the matched rider's vehicle to the selected vehicle's
    // display name, and then to "Ride" if neither is set.
    val vehicleName = viewModel.matchedRiderVehicle ?: viewModel.selectedVehicle?.displayName ?: "Ride"
    val displayFare = viewModel.displayFareTk()
    val displayDistance = viewModel.displayDistanceKm()
    // Falls back to the default avatar when the rider has no image
    val avatarModel: Any = ChatUtils.getFullMediaUrl(viewModel.matchedRiderImage, "uploads/profile/")
        .takeIf { it.isNotBlank() } ?: R.drawable.ic_user_default
    // Local flag for the end-ride dialog. remember keeps it across recompositions but not across a
    // configuration change.
    var showEndConfirm by remember { mutableStateOf(false) }

    // Routes system back to the same callback as the map's back control, so both exits behave
    // alike.
    BackHandler { onBackClick() }

    // skipHiddenState stops the sheet from being dragged fully off screen. It opens partly
    // expanded over the map.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberStandardBottomSheetState(
            initialValue = SheetValue.PartiallyExpanded,
            skipHiddenState = true
        )
    )
    // The peek height is 42% of the screen height, so an 800dp-tall screen peeks 336dp.
    val peekHeight = (LocalConfiguration.current.screenHeightDp * 0.42f).dp

    // Keyed on orderId, so these calls run again whenever the id changes. They run in this fixed
    // order inside one coroutine. A blank id skips all four, so no polling starts.
    LaunchedEffect(orderId) {
        if (orderId.isNotBlank()) {
            viewModel.restoreActiveRideFromSessionIfNeeded(orderId)
            viewModel.refreshMatchedRiderFromOrder(orderId)
            viewModel.persistActiveRideSession()
            viewModel.startRiderLocationPolling(orderId)
        }
    }
    // Keyed on Unit, so polling is stopped only when the screen leaves composition, not when
    // orderId changes.
    DisposableEffect(Unit) { onDispose { viewModel.stopRiderLocationPolling() } }

    // A latitude of exactly 0.0 is treated as unknown, and that marker is passed to the map as
    // null.
    val pickupLatLng = if (viewModel.pickupLat == 0.0) null else LatLng(viewModel.pickupLat, viewModel.pickupLng)
    val dropLatLng = if (viewModel.dropLat == 0.0) null else LatLng(viewModel.dropLat, viewModel.dropLng)
    val riderLatLng = if (viewModel.riderLat == 0.0) null else LatLng(viewModel.riderLat, viewModel.riderLng)
    // The button hides only for the exact strings "completed" and "cancelled". Any other phase,
    // including an unset one, shows it.
    val showRideCompleteButton = viewModel.tripPhase != "completed" && viewModel.tripPhase != "cancelled"

    // The map is the scaffold body, and the sheet slides over it. The custom drag handle is a
    // small gray rounded bar.
    BottomSheetScaffold(
        scaffoldState = scaffoldState,
        sheetPeekHeight = peekHeight,
        sheetContainerColor = Color.White,
        sheetDragHandle = {
            Box(
                Modifier
                    .padding(vertical = 8.dp)
                    .size(width = 40.dp, height = 4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color(0xFFE5E7EB))
            )
        },
        sheetContent = {
            Column(Modifier.fillMaxWidth().fillMaxHeight(0.92f).background(Color.White).navigationBarsPadding()) {
                // Orange header block with the avatar, name, rating and the chat and call actions.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(primaryOrange)
                        .padding(horizontal = 20.dp, vertical = 12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The 70dp circle clip plus Crop scaling keeps non-square images round.
                    Box(
                        Modifier.size(70.dp).clip(CircleShape).background(Color.White),
                        contentAlignment = Alignment.Center
                    ) {
                        // The placeholder and error painters are the default avatar, so a slow or
                        // failed URL load looks the same as a rider with no image.
                        AsyncImage(
                            model = avatarModel,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            placeholder = painterResource(R.drawable.ic_user_default),
                            error = painterResource(R.drawable.ic_user_default),
                            contentScale = ContentScale.Crop
                        )
                    }
                    Spacer(Modifier.height(12.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(displayName, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.width(8.dp))
                        Icon(
                            Icons.Default.Star,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = Color(0xFFFFD700)
                        )
                        // The rating is printed with two decimals and a leading space, so 4.5
                        // shows as " 4.50" right after the star.
                        Text(
                            String.format(" %.2f", rating),
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Spacer(Modifier.height(14.dp))
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The chat call runs in the composition's coroutine scope, so it is
                        // cancelled if the screen leaves. onChatClick is passed through for the
                        // view model to call.
                        Button(
                            onClick = {
                                scope.launch { viewModel.openRiderChat(context, orderId, displayName, onChatClick) }
                            },
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(24.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.White,
                                contentColor = Color(0xFF666666)
                            )
                        ) {
                            Text("Chat")
                        }
                        Spacer(Modifier.width(10.dp))
                        // The call action is launched the same way as chat, with the current
                        // context and order id.
                        IconButton(
                            onClick = { scope.launch { viewModel.callRider(context, orderId) } },
                            modifier = Modifier.size(48.dp).clip(CircleShape).background(Color.White)
                        ) {
                            Icon(Icons.Default.Call, contentDescription = "Call", tint = primaryOrange)
                        }
                    }
                }
                // weight(1f) makes this section fill the height between the header and the bottom
                // button. It scrolls on its own when the details overflow.
                Column(
                    Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .background(Color.White)
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp)
                ) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("Order Status", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(8.dp))
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Box(Modifier.size(8.dp).clip(CircleShape).background(Color(0xFF22C55E)))
                                Spacer(Modifier.width(8.dp))
                                Text(orderStatus, fontSize = 14.sp)
                            }
                        }
                        Box(Modifier.width(1.dp).height(40.dp).background(Color(0xFFE5E7EB)))
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("Order ID", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(8.dp))
                            // Shows the last eight characters, so "ABCDEF123456" becomes
                            // "#EF123456". A shorter id is shown whole, and an empty one shows an
                            // em dash.
                            Text(
                                "#${orderId.takeLast(8).ifBlank { "\u2014" }}",
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    Spacer(Modifier.height(16.dp))
                    Box(Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFE5E7EB)))
                    Spacer(Modifier.height(16.dp))
                    Text(
                        "Rider's Details",
                        modifier = Modifier.padding(bottom = 12.dp),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    DetailRow("Name: $displayName")
                    DetailRow("Vehicle: $vehicleName")
                    DetailRow("Phone Number: ${displayPhone.ifBlank { "Not available" }}")
                    // Addresses may wrap to two lines before being cut with an ellipsis.
                    DetailRow("Pickup: ${viewModel.pickupAddress}", maxLines = 2)
                    DetailRow("Drop: ${viewModel.dropAddress}", maxLines = 2)
                    Row(Modifier.fillMaxWidth()) {
                        // Formatted to two decimals, so 3.456 shows as "3.46 KM".
                        DetailRow(
                            "Distance: ${String.format("%.2f", displayDistance)} KM",
                            Modifier.weight(1f)
                        )
                        Spacer(Modifier.width(8.dp))
                        // toInt drops the fraction without rounding, so 152.9 shows as "152 TK".
                        DetailRow("Charge: ${displayFare.toInt()} TK", Modifier.weight(1f))
                    }
                    // Nothing is drawn while settleMessage is null.
                    viewModel.settleMessage?.let { message ->
                        Spacer(Modifier.height(8.dp))
                        Text(message, color = primaryOrange, fontWeight = FontWeight.SemiBold)
                    }
                    Spacer(Modifier.height(8.dp))
                }
                if (showRideCompleteButton) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .background(Color.White)
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                    ) {
                        // prepareSettlePreview runs before the dialog opens, so the dialog can
                        // read settlePreviewFare.
                        Button(
                            onClick = {
                                viewModel.prepareSettlePreview()
                                showEndConfirm = true
                            },
                            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                            shape = RoundedCornerShape(28.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = primaryOrange)
                        ) {
                            Text("Ride Complete", color = Color.White, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
    ) {
        // Null markers are passed straight through. The trailing content lambda is empty.
        VastMapScreen(
            pickup = pickupLatLng,
            drop = dropLatLng,
            rider = riderLatLng,
            onBackClick = onBackClick
        ) {}
    }

    if (showEndConfirm) {
        // Distance is clamped to 0.5..150 km for the preview
        val previewKm = viewModel.traveledKm.coerceAtLeast(0.5).coerceAtMost(150.0)
        // If the view model has no preview fare, the fare already shown on the sheet is used
        // instead.
        val previewFare = viewModel.settlePreviewFare ?: displayFare
        // Tapping outside or pressing back closes the dialog only when no settlement is running.
        AlertDialog(
            onDismissRequest = { if (!viewModel.isSettling) showEndConfirm = false },
            title = { Text("End ride?") },
            text = {
                Column {
                    Text(
                        "Fare will be calculated for distance traveled so far (Grab-style).",
                        fontSize = 14.sp
                    )
                    Spacer(Modifier.height(10.dp))
                    // One decimal for distance and a truncated fare, so 12.34 km at 152.9 shows
                    // "~12.3 km · ৳152".
                    Text(
                        "~${String.format("%.1f", previewKm)} km · ৳${previewFare.toInt()}",
                        fontWeight = FontWeight.Bold,
                        fontSize = 18.sp,
                        color = primaryOrange
                    )
                    // A spinner appears in the dialog body while isSettling is true.
                    if (viewModel.isSettling) {
                        Spacer(Modifier.height(12.dp))
                        CircularProgressIndicator(
                            modifier = Modifier.size(28.dp),
                            color = primaryOrange,
                            strokeWidth = 2.dp
                        )
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.settleRide(onSettledHome)
                        showEndConfirm = false
                    },
                    enabled = !viewModel.isSettling
                ) {
                    // Confirm hands onSettledHome to settleRide and hides the dialog in the same
                    // click. Both buttons are disabled while isSettling is true.
                    Text("Confirm", color = primaryOrange, fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showEndConfirm = false },
                    enabled = !viewModel.isSettling
                ) {
                    // Cancel only hides the dialog and calls nothing on the view model.
                    Text("Cancel")
                }
            }
        )
    }
}

/**
 * The caller's modifier comes first, so a Row weight sets the width before fillMaxWidth fills it.
 * The bottom padding spaces the cards 12dp apart.
 */
@Composable
private fun DetailRow(text: String, modifier: Modifier = Modifier, maxLines: Int = 1) {
    Card(
        modifier = modifier.fillMaxWidth().padding(bottom = 12.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF5F5F5)),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // Text beyond maxLines is cut with an ellipsis. The default is one line, and addresses
        // pass two.
        Text(
            text,
            modifier = Modifier.padding(16.dp),
            color = Color.Black,
            fontSize = 14.sp,
            maxLines = maxLines,
            overflow = TextOverflow.Ellipsis
        )
    }
}
