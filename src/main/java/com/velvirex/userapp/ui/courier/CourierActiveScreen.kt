/*
 * Shows an in-progress parcel booking as a full-screen map with a draggable bottom sheet holding
 * rider, status and booking details. On entry it starts the view model's polling of the order. The
 * first polled status that counts as a tracking phase clears the saved session and the cached
 * route snapshot, then hands off through onPickedUp, at most once per order id. Polling stops when
 * the screen leaves composition. Each shown value comes from the live order first, then from
 * persisted ActiveCourierSession data or the view model's booking data, then a fixed text. Back
 * press, the map's back action and the Minimize button all save these values before calling
 * onMinimize.
 */
package com.velvirex.userapp.ui.courier

import android.content.Intent
import android.net.Uri
import android.widget.Toast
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
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.home.ActiveCourierSession
import com.velvirex.userapp.ui.map.VastMapScreen
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.utils.ChatUtils
import com.google.android.gms.maps.model.LatLng
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Rider sheet + map layout for courier bookings (parcel).
 * Shows pickup + drop locations and polls the active order for rider assignment.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CourierActiveScreen(
    orderId: String,
    viewModel: CourierOrderViewModel,
    onMinimize: () -> Unit,
    onPickedUp: (String) -> Unit,
    onViewDetails: (String) -> Unit,
    onChatClick: (riderId: Int, orderId: String, riderName: String) -> Unit
) {
    val context = LocalContext.current
    val activeOrder by viewModel.activeOrder.collectAsState()
    // Normalises the id so that " #AB12" and "AB12" key the same effects, polling, chat target and
    // saved session, e.g. "#AB12 " becomes "AB12".
    val oid = orderId.trim().trimStart('#')
    // Keyed on oid, so a new order id gets a fresh flag. compareAndSet lets only the first
    // tracking-phase update run the handoff, even if several polled updates report such a status.
    val pickupFired = remember(oid) { AtomicBoolean(false) }
    // Restarts whenever oid changes. The callback receives an order, and only its status decides
    // whether the pickup handoff runs.
    LaunchedEffect(oid) {
        viewModel.loadAndPollActiveOrder(oid) {
            if (ActiveCourierSession.isTrackingPhase(it.status) && pickupFired.compareAndSet(false, true)) {
                // Clears the cached route snapshot and the saved session before calling
                // onPickedUp, so neither outlives the move away from this pre-pickup screen.
                com.velvirex.userapp.data.api.RetrofitClient.clearCachedOrderRouteSnapshot(oid)
                ActiveCourierSession.clear(context)
                onPickedUp(oid)
            }
        }
    }
    // Keyed on Unit, so polling is stopped only when this screen leaves composition, not when oid
    // changes.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.stopActiveOrderPolling()
        }
    }

    // Live order fields first, then the booking data held by the view model.
    val pickupLoc = activeOrder?.pickupLocation ?: viewModel.pickupLocationData()
    val dropLoc = activeOrder?.deliveryLocation ?: viewModel.dropLocationData()
    // A coordinate of exactly (0.0, 0.0) is treated as missing, so the map receives null rather
    // than a point at zero latitude and longitude.
    val pickupLatLng = pickupLoc?.let {
        if (it.latitude == 0.0 && it.longitude == 0.0) null else LatLng(it.latitude, it.longitude)
    }
    val dropLatLng = dropLoc?.let {
        if (it.latitude == 0.0 && it.longitude == 0.0) null else LatLng(it.latitude, it.longitude)
    }

    // Falls back from the order's flat field, to the nested riderInfo, to the persisted session,
    // to a generic label, so the sheet never shows a blank name.
    val assignedRiderName = activeOrder?.riderName
        ?: activeOrder?.riderInfo?.name
        ?: ActiveCourierSession.riderName(context)
        ?: "Delivery partner"
    // orEmpty applies to the last source, so the result is never null. When every source is
    // missing it is the empty string, which makes the call button return early and the details row
    // show "Not available".
    val assignedRiderPhone = activeOrder?.riderPhone
        ?: activeOrder?.riderInfo?.phone
        ?: ActiveCourierSession.riderPhone(context)
        .orEmpty()
    // Kept raw, as a string, so the same value can be written back to the session on minimise.
    val riderIdRaw = activeOrder?.riderId
        ?: activeOrder?.riderInfo?.id?.toString()
        ?: ActiveCourierSession.riderId(context)
    // Keeps only digit characters, e.g. "R-0042" becomes "0042" and then 42. A value with no
    // digits, or too long for an Int, gives 0, which the chat button treats as no rider assigned.
    val riderId = riderIdRaw
        ?.filter { it.isDigit() }
        ?.toIntOrNull()
        ?: 0
    // A blank saved phase counts as missing. With no source at all, the status defaults to
    // "rider_assigned", which the sheet shows as "Heading to pickup".
    val statusRaw = activeOrder?.status
        ?: ActiveCourierSession.tripPhase(context).ifBlank { null }
        ?: "rider_assigned"
    // The normalised status picks a fixed label. Any other value shows the raw status with
    // underscores turned into spaces and its first letter upper-cased, e.g. "out_for_delivery"
    // becomes "Out for delivery".
    val sheetStatusDisplay =
        when (ActiveCourierSession.normalizeStatus(statusRaw)) {
            "rider_assigned" -> "Heading to pickup"
            "accepted" -> "Heading to pickup"
            "searching_rider" -> "Waiting for rider"
            "pending" -> "Waiting for rider"
            else -> statusRaw.replace('_', ' ').replaceFirstChar { it.uppercase() }
        }
    // Falls back to 4.9 when the order carries no rider rating. The header shows it with two
    // decimals, as "4.90".
    val averagingRating = activeOrder?.riderInfo?.rating ?: 4.9

    // A blank address from the view model falls through to the placeholder text, just as a missing
    // one does.
    val pickupAddr = activeOrder?.pickupAddress
        ?: viewModel.pickupAddressText().takeIf { it.isNotBlank() }
        ?: "Pickup location"

    val dropAddr = activeOrder?.deliveryAddress
        ?: viewModel.dropAddressText().takeIf { it.isNotBlank() }
        ?: "Drop-off location"
    // The charge prefers the order's total over the view model's estimate. The distance always
    // comes from the view model's estimate, even once the order has loaded.
    val displayDeliveryFee = activeOrder?.totalAmount ?: viewModel.estimatedTotal
    val displayDistanceKm = viewModel.estimatedDistanceKm

    // Always enabled, so a back press never pops this screen directly. It saves the session and
    // minimises instead.
    BackHandler(enabled = true) {
        ActiveCourierSession.save(context, oid, statusRaw, riderIdRaw, assignedRiderName, assignedRiderPhone)
        onMinimize()
    }

    val riderImageServer = activeOrder?.riderImage ?: activeOrder?.riderInfo?.profileImage
    // A blank result from ChatUtils.getFullMediaUrl counts as no image, so the model becomes the
    // default drawable resource id. AsyncImage accepts either the URL string or the resource.
    val fullRiderUrl = ChatUtils.getFullMediaUrl(riderImageServer, "uploads/profile/")
        .takeIf { it.isNotBlank() }
    val riderImageModel: Any = fullRiderUrl ?: R.drawable.ic_user_default

    val configuration = LocalConfiguration.current
    // The sheet peeks at 42% of the screen height in dp, e.g. an 800 dp screen gives a 336 dp
    // peek.
    val sheetPeekHeight = (configuration.screenHeightDp * 0.42f).dp
    // skipHiddenState keeps the sheet from being dragged fully out of view. It moves only between
    // its peek height and expanded.
    val scaffoldState =
        rememberBottomSheetScaffoldState(
            bottomSheetState =
                rememberStandardBottomSheetState(
                    initialValue = SheetValue.PartiallyExpanded,
                    skipHiddenState = true
                )
        )

    // The sheet column fills at most 92% of the height it is given. Its middle section takes the
    // leftover space, so the header and footer keep their natural size.
    BottomSheetScaffold(
        scaffoldState = scaffoldState,
        sheetPeekHeight = sheetPeekHeight,
        sheetContainerColor = Color.White,
        sheetDragHandle = { BottomSheetDefaults.DragHandle() },
        sheetContent = {
            Column(
                modifier =
                    Modifier.fillMaxWidth()
                        .fillMaxHeight(0.92f)
                        .background(Color.White)
                        .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Orange header holding the rider's photo, name, rating, and the chat and call
                // actions.
                Column(
                    modifier = Modifier.fillMaxWidth().background(PrimaryOrange).padding(horizontal = 20.dp, vertical = 12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(
                        modifier = Modifier.size(70.dp).clip(CircleShape).background(Color.White),
                        contentAlignment = Alignment.Center
                    ) {
                        // Uses the default icon both while loading and on failure, so the circle
                        // is never empty.
                        AsyncImage(
                            model = riderImageModel,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            placeholder = painterResource(R.drawable.ic_user_default),
                            error = painterResource(R.drawable.ic_user_default),
                            contentScale = ContentScale.Crop
                        )
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = assignedRiderName,
                            fontWeight = FontWeight.Bold,
                            fontSize = 20.sp,
                            color = Color.White,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Icon(
                            Icons.Default.Star,
                            contentDescription = null,
                            tint = Color(0xFFFFD700),
                            modifier = Modifier.size(18.dp)
                        )
                        // The leading space separates the number from the star icon.
                        Text(
                            text = " ${String.format("%.2f", averagingRating)}",
                            fontWeight = FontWeight.Bold,
                            fontSize = 16.sp,
                            color = Color.White
                        )
                    }
                    Spacer(modifier = Modifier.height(14.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Opens chat only when a positive rider id was parsed and the order id is
                        // non-empty. Otherwise it shows a toast instead of navigating.
                        Button(
                            onClick = {
                                if (riderId > 0 && oid.isNotEmpty()) {
                                    onChatClick(riderId, oid, assignedRiderName)
                                } else {
                                    Toast.makeText(context, "Rider not assigned yet", Toast.LENGTH_SHORT).show()
                                }
                            },
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(24.dp),
                            colors =
                                ButtonDefaults.buttonColors(
                                    containerColor = Color.White,
                                    contentColor = Color(0xFF666666)
                                )
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                                Icon(Icons.AutoMirrored.Filled.Chat, null, Modifier.size(20.dp))
                                Spacer(modifier = Modifier.width(8.dp))
                                Text("Chat With Rider", fontWeight = FontWeight.Bold)
                            }
                        }
                        Spacer(modifier = Modifier.width(10.dp))
                        // ACTION_DIAL only opens the dialer with the number filled in. It places
                        // no call and needs no call permission. Any exception thrown while
                        // starting the activity is caught and ignored.
                        IconButton(
                            onClick = {
                                val phone = assignedRiderPhone.ifBlank { return@IconButton }
                                try {
                                    context.startActivity(
                                        Intent(Intent.ACTION_DIAL).apply {
                                            // Removes every space and every "+88" substring before
                                            // building the tel: URI.
                                            data = Uri.parse("tel:${phone.replace(" ", "").replace("+88", "")}")
                                        }
                                    )
                                } catch (_: Exception) {
                                }
                            },
                            modifier = Modifier.size(48.dp).clip(CircleShape).background(Color.White)
                        ) {
                            Icon(Icons.Default.Call, null, tint = Color(0xFF666666), modifier = Modifier.size(24.dp))
                        }
                    }
                }
                // Takes the remaining sheet height through weight and scrolls on its own, so the
                // footer buttons stay pinned below it.
                Column(
                    modifier =
                        Modifier.weight(1f, fill = true)
                            .fillMaxWidth()
                            .background(Color.White)
                            .verticalScroll(rememberScrollState())
                            .padding(16.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("Order Status", fontWeight = FontWeight.Bold, fontSize = 14.sp)
                            Spacer(modifier = Modifier.height(8.dp))
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(Color(0xFF22C55E)))
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(sheetStatusDisplay, fontSize = 14.sp)
                            }
                        }
                        Box(modifier = Modifier.width(1.dp).height(40.dp).background(Color(0xFFE5E7EB)))
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("Order ID", fontWeight = FontWeight.Bold, fontSize = 14.sp)
                            Spacer(modifier = Modifier.height(8.dp))
                            // Shows only the last 8 characters, e.g. "ABCDEF123456" becomes
                            // "#EF123456". A blank id shows "#—".
                            Text("#" + oid.takeLast(8).ifBlank { "—" }, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                        }
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        "Tracking starts after the rider receives your parcel.",
                        color = Color(0xFF6B7280),
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFE5E7EB)))
                    Spacer(modifier = Modifier.height(16.dp))
                    Text("Rider's Details", fontWeight = FontWeight.Bold, fontSize = 16.sp, modifier = Modifier.padding(bottom = 12.dp))
                    CourierDetailRow("Name: $assignedRiderName")
                    // The vehicle label persisted in the session wins over the view model's
                    // current selection.
                    CourierDetailRow(
                        "Vehicle: " +
                            (ActiveCourierSession.vehicleLabel(context)
                                ?: viewModel.selectedVehicleDisplayName)
                    )
                    // A saved SLA code is turned into a label through
                    // CourierVehicleSuggest.slaDisplayName. Without one, the view model's selected
                    // name is used.
                    val slaLabel =
                        ActiveCourierSession.deliverySla(context)?.let { CourierVehicleSuggest.slaDisplayName(it) }
                            ?: viewModel.selectedSlaDisplayName
                    CourierDetailRow("Delivery: $slaLabel")
                    CourierDetailRow("Phone Number: " + assignedRiderPhone.ifBlank { "Not available" })
                    CourierDetailRow("Pickup: $pickupAddr", maxLines = 2)
                    CourierDetailRow("Drop: $dropAddr", maxLines = 2)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Two decimals, e.g. 3.456 km becomes "3.46 KM". On the charge, toInt
                        // drops the fraction, e.g. 120.75 shows as "120 TK".
                        CourierDetailRow(
                            "Distance: ${String.format("%.2f", displayDistanceKm)} KM",
                            modifier = Modifier.weight(1f)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        CourierDetailRow("Charge: ${displayDeliveryFee.toInt()} TK", modifier = Modifier.weight(1f))
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                }
                // Footer outside the scrolling column, so both buttons stay reachable however long
                // the details get.
                Box(
                    modifier =
                        Modifier.fillMaxWidth()
                            .background(Color.White)
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column {
                        // Passes the normalised id, not the raw orderId argument.
                        Button(
                            onClick = { onViewDetails(oid) },
                            modifier = Modifier.fillMaxWidth().heightIn(min = 44.dp),
                            shape = RoundedCornerShape(28.dp),
                            colors =
                                ButtonDefaults.buttonColors(
                                    containerColor = Color(0xFFFFF7ED),
                                    contentColor = PrimaryOrange
                                )
                        ) {
                            Text("View Packaging Proof", fontWeight = FontWeight.Bold, maxLines = 1, modifier = Modifier.padding(vertical = 4.dp, horizontal = 8.dp))
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        // Saves the same values as the back handler, so minimising by button or by
                        // back press leaves the same session.
                        Button(
                            onClick = {
                                ActiveCourierSession.save(context, orderId.trim().trimStart('#'), statusRaw, riderIdRaw, assignedRiderName, assignedRiderPhone)
                                onMinimize()
                            },
                            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                            shape = RoundedCornerShape(28.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = PrimaryOrange)
                        ) {
                            Text("Minimize", fontWeight = FontWeight.Bold, modifier = Modifier.padding(vertical = 6.dp))
                        }
                    }
                }
            }
        }
    ) {
        // The map receives the pickup and drop points, or null for either one that is missing. Its
        // back action also saves the session before minimising.
        VastMapScreen(
            pickupLocation = pickupLatLng,
            dropLocation = dropLatLng,
            initialStatus = null,
            onBackClick = {
                ActiveCourierSession.save(context, orderId.trim().trimStart('#'), statusRaw, riderIdRaw, assignedRiderName, assignedRiderPhone)
                onMinimize()
            }
        ) { }
    }
}

/**
 * A flat, light-grey card with padded text, cut off with an ellipsis after maxLines lines. The
 * caller's modifier comes first, so in a Row a weight passed in sets the width that fillMaxWidth
 * then fills.
 */
@Composable
private fun CourierDetailRow(text: String, modifier: Modifier = Modifier, maxLines: Int = 1) {
    Card(
        modifier = modifier.fillMaxWidth().padding(bottom = 12.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF5F5F5)),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(16.dp),
            fontSize = 14.sp,
            color = Color.Black,
            maxLines = maxLines,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/** Saves the delivery so Home can resume it, then minimises the screen. */
internal fun persistMinimize(
    context: android.content.Context,
    oid: String,
    onMinimize: () -> Unit,
    status: String,
    riderIdRaw: String,
    riderName: String,
    riderPhone: String,
) {
    // Saves before calling onMinimize, so the session is already stored when the caller leaves the
    // screen. Unlike the inline saves, riderIdRaw here is non-null.
    ActiveCourierSession.save(context, oid, status, riderIdRaw, riderName, riderPhone)
    onMinimize()
}
