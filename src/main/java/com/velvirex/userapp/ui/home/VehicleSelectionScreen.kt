/*
 * Chooses the vehicle-choice screen for a booking based on the view model's service name. The Ride
 * service gets a map with a route line, a floating header and a list of ride options, while every
 * other service gets the older map-and-card layout. Both layouts read pickup and drop coordinates
 * from RideViewModel and collect its eligibleVehicles flow, so the options redraw whenever the
 * view model publishes a new list. The Ride layout requests a route and quotes once, makes the
 * first quote the default selection, and shows locally priced demo vehicles while the quote list
 * is empty. SuggestedRideRow and VehicleCard each draw one option and report taps through onClick.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.models.Vehicle
import com.velvirex.userapp.ui.map.VastMapScreen
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.ui.theme.textPrimary
import com.velvirex.userapp.ui.theme.textSecondary
import com.google.android.gms.maps.model.LatLng

@Composable
fun VehicleSelectionScreen(
    onBackClick: () -> Unit,
    onConfirm: () -> Unit,
    onChatClick: () -> Unit = {},
    viewModel: RideViewModel = viewModel()
) {
    // The match ignores case, so "ride" or "RIDE" also gets the new layout, and any other name
    // falls to the legacy branch.
    val isRide = viewModel.serviceName.equals("Ride", ignoreCase = true)
    if (isRide) {
        // Only the Ride branch receives the chat callback, so only that layout has a chat button.
        RideSelectRideScreen(
            onBackClick = onBackClick,
            onConfirm = onConfirm,
            onChatClick = onChatClick,
            viewModel = viewModel
        )
    } else {
        // Other services use the legacy layout
        LegacyVehicleSelectionScreen(onBackClick, onConfirm, viewModel)
    }
}

@Composable
private fun RideSelectRideScreen(
    onBackClick: () -> Unit,
    onConfirm: () -> Unit,
    onChatClick: () -> Unit,
    viewModel: RideViewModel
) {
    // Collecting both flows as state makes each new vehicle list or route from the view model
    // recompose this screen.
    val vehicles by viewModel.eligibleVehicles.collectAsState()
    val routePoints by viewModel.routePoints.collectAsState()

    // Keyed on Unit, so the route-then-quote request starts once when the screen enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) { viewModel.fetchRouteThenQuote() }
    // Restarts whenever the vehicle list changes, but only sets a default when nothing is selected
    // yet. A rider's own choice therefore survives later quote updates, and an empty list leaves
    // the selection null.
    LaunchedEffect(vehicles) {
        if (viewModel.selectedVehicle == null && vehicles.isNotEmpty()) {
            viewModel.setSelectedVehicle(vehicles.first())
        }
    }

    // A latitude of exactly 0.0 counts as not set and gives a null point. Only the latitude is
    // checked, so a longitude of 0.0 still counts. The drop point follows the same rule.
    val pickup = if (viewModel.pickupLat != 0.0) LatLng(viewModel.pickupLat, viewModel.pickupLng) else null
    val drop   = if (viewModel.dropLat   != 0.0) LatLng(viewModel.dropLat,   viewModel.dropLng)   else null
    // Each route pair is read as latitude first, longitude second.
    val routeLatLngs = routePoints.map { LatLng(it.first, it.second) }

    // Demo mode holds exactly while the view model has no eligible vehicles, including the time
    // before any quote has arrived.
    val demoMode = vehicles.isEmpty()
    // Each demo price is a base plus a per-km rate, with a floor. Bike is 40 + 12 per km but never
    // under 80, so 5 km gives 100 and 2 km gives 64, which is raised to 80.
    val displayVehicles: List<Vehicle> = if (demoMode) demoSelectVehicles(viewModel.distanceKm) else vehicles
    // With distanceKm 3, the demo prices after their floors are Bike 80, Car 150, CNG 100 and
    // Premium 250, so Bike is cheapest. On a tie, minByOrNull keeps the first vehicle in list
    // order, and an empty list gives null.
    val cheapestVehicle = displayVehicles.minByOrNull { it.totalPrice }

    // The label appears on the map only when both ends exist. "%.1f" rounds to one decimal, so
    // 4.26 becomes "~4.3 km", and it uses the default locale's decimal separator.
    val distanceLabel = if (pickup != null && drop != null) "~${"%.1f".format(viewModel.distanceKm)} km" else null

    // Children of this Box are drawn in order, so the header Column further down is painted over
    // the map and takes touches first where they overlap.
    Box(Modifier.fillMaxSize().background(Color(0xFFF3F4F6))) {
        // ── Map (interactive, with route polyline) ──────────────────────────
        VastMapScreen(
            pickup         = pickup,
            drop           = drop,
            interactive    = true,
            polylinePoints = routeLatLngs,
            polylineColor  = primaryOrange,
            routeLabel     = distanceLabel,
            onBackClick    = null
        ) {
            // ── Ride options inside the map's content slot ───────────────────
            BoxWithConstraints(Modifier.fillMaxWidth()) {
                // Only the cheapest vehicle's display name is passed on, so a vehicle with a null
                // name, or an empty list, gives null here.
                RideSelectRideContent(
                    demoMode         = demoMode,
                    viewModel        = viewModel,
                    displayVehicles  = displayVehicles,
                    cheapestVehicle  = cheapestVehicle?.displayName,
                    onConfirm        = onConfirm
                )
            }
        }

        // ── Floating header (above everything) ──────────────────────────────
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 12.dp, vertical = 8.dp)
        ) {
            // Back | title | chat
            Box(Modifier.fillMaxWidth()) {
                // Back button
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .size(42.dp)
                        .shadow(4.dp, CircleShape)
                        .clip(CircleShape)
                        .background(Color.White)
                        .clickable { onBackClick() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                        tint = textPrimary
                    )
                }
                // Title badge
                Text(
                    text = "Select Ride",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .shadow(0.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White.copy(0.92f))
                        .padding(horizontal = 14.dp, vertical = 6.dp),
                    color = textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                // Chat button
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(42.dp)
                        .shadow(4.dp, CircleShape)
                        .clip(CircleShape)
                        .background(Color.White)
                        .clickable { onChatClick() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.Default.Chat,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = textPrimary
                    )
                }
            }

            // Each address chip appears only for a non-blank address. The 6 dp gap is added only
            // after the pickup chip, so a lone destination chip sits right under this spacer.
            Spacer(Modifier.height(10.dp))

            // Pickup chip
            if (viewModel.pickupAddress.isNotBlank()) {
                AddressChip(viewModel.pickupAddress, isPickup = true)
                Spacer(Modifier.height(6.dp))
            }
            // Destination chip
            if (viewModel.dropAddress.isNotBlank()) {
                AddressChip(viewModel.dropAddress, isPickup = false)
            }
        }
    }
}

@Composable
private fun AddressChip(text: String, isPickup: Boolean) {
    // Draws a one-line white pill with a small orange dot before the address, and cuts a long
    // address with an ellipsis instead of wrapping it.
    Row(
        modifier = Modifier
            .shadow(2.dp, RoundedCornerShape(20.dp))
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Box(Modifier.size(8.dp).clip(CircleShape).background(primaryOrange))
        Spacer(Modifier.width(8.dp))
        Text(text, color = textPrimary, fontSize = 12.sp, fontWeight = FontWeight.Medium,
            maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

@Composable
internal fun SuggestedRideRow(
    vehicle: Vehicle,
    distanceKm: Double,
    isSelected: Boolean,
    showBestPrice: Boolean,
    onClick: () -> Unit
) {
    // Selection changes both the fill and the border below: a selected row gets a 2 dp orange
    // border, any other row a 1 dp grey one.
    val bg = if (isSelected) Color(0xFFFFF5EE) else Color.White

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = bg),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(
            if (isSelected) 2.dp else 1.dp,
            if (isSelected) primaryOrange else Color(0xFFE5E7EB)
        )
    ) {
        Box {
            // Top-right badge / icon
            if (isSelected) {
                // The check mark and the "Best Price" label share the top-right corner. A selected
                // row shows only the check, even when it is also the cheapest.
                Icon(
                    Icons.Default.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(10.dp)
                        .size(22.dp),
                    tint = primaryOrange
                )
            } else if (showBestPrice) {
                Text(
                    text = "Best Price",
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(10.dp),
                    color = primaryOrange,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Vehicle icon box
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0xFFFFF3EB)),
                    contentAlignment = Alignment.Center
                ) {
                    // The drawable id comes from rideVehicleDrawable, and the image is tinted
                    // orange whatever its own colours are.
                    Icon(
                        painterResource(rideVehicleDrawable(vehicle)),
                        contentDescription = null,
                        modifier = Modifier.size(26.dp),
                        tint = primaryOrange
                    )
                }

                Spacer(Modifier.width(10.dp))

                // A weight of 1 gives this text column all the width left after the icon and the
                // price column, so long names are squeezed rather than the price.
                Column(modifier = Modifier.weight(1f)) {
                    Text(vehicle.displayName ?: "Ride", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    Text(
                        rideSubtitle(vehicle),
                        color = textSecondary,
                        fontSize = 11.sp
                    )
                    Spacer(Modifier.height(2.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            Icons.Default.Schedule,
                            contentDescription = null,
                            modifier = Modifier.size(13.dp),
                            tint = textSecondary
                        )
                        // The arrival time is shown as given by the vehicle, with a leading space
                        // to separate it from the clock icon.
                        Text(" ${vehicle.arrivalTime}", color = textSecondary, fontSize = 11.sp)
                        Spacer(Modifier.width(8.dp))
                        Icon(
                            Icons.Default.Person,
                            contentDescription = null,
                            modifier = Modifier.size(13.dp),
                            tint = textSecondary
                        )
                        // Any capacity of 1 or less, zero included, reads "1 Rider", while 4 reads
                        // "4 Seats".
                        Text(
                            " ${if (vehicle.capacity <= 1) "1 Rider" else "${vehicle.capacity} Seats"}",
                            color = textSecondary,
                            fontSize = 11.sp
                        )
                    }
                }

                Column(horizontalAlignment = Alignment.End) {
                    // toInt truncates toward zero, so a price of 149.9 shows as 149, with no
                    // rounding.
                    Text(
                        "৳${vehicle.totalPrice.toInt()}",
                        color = primaryOrange,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // This distance comes from the distanceKm parameter, not from the vehicle, and
                    // is formatted to one decimal like the map label.
                    Text(
                        "~${"%.1f".format(distanceKm)} km",
                        color = textSecondary,
                        fontSize = 11.sp
                    )
                }
            }
        }
    }
}

// ── Legacy layout (non-Ride services) ───────────────────────────────────────

@Composable
private fun LegacyVehicleSelectionScreen(
    onBackClick: () -> Unit,
    onConfirm: () -> Unit,
    viewModel: RideViewModel
) {
    // Unlike the Ride layout, this one asks for vehicles with calculateVehicles once on entry, and
    // it sets no default selection and shows no demo list.
    val vehicles by viewModel.eligibleVehicles.collectAsState()
    LaunchedEffect(Unit) { viewModel.calculateVehicles() }
    val pickup = if (viewModel.pickupLat != 0.0) LatLng(viewModel.pickupLat, viewModel.pickupLng) else null
    val drop   = if (viewModel.dropLat   != 0.0) LatLng(viewModel.dropLat,   viewModel.dropLng)   else null

    Box(Modifier.fillMaxSize().background(Color(0xFFF3F4F6))) {
        // The legacy map gets no route line or label and takes the back callback itself, because
        // no floating header is drawn in this layout.
        VastMapScreen(pickup=pickup, drop=drop, onBackClick=onBackClick) {
            Card(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                // The content object is built from the view model, the collected vehicle state and
                // the confirm callback. Its Content composable is then called with that object as
                // receiver, inside the rounded white card.
                with(LegacyVehicleSelectionContent(viewModel, viewModel.eligibleVehicles.collectAsState(), onConfirm)) { Content() }
            }
        }
    }
}

/**
 * Compact row for one vehicle: name, arrival time and seat count on the left, then a star rating
 * and a whole-number price on the right. A selected card gets a tinted fill and a 2 dp orange
 * border, and an unselected one gets a light grey fill and no border.
 */
@Composable
fun VehicleCard(
    vehicle: Vehicle,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = if (isSelected) Color(0xFFFFF5EE) else Color(0xFFF9FAFB))
        ,
        border = if (isSelected) BorderStroke(2.dp, primaryOrange) else null
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(vehicle.displayName ?: "Vehicle", fontWeight = FontWeight.Bold)
                Text(vehicle.arrivalTime + " · " + vehicle.capacity + " seats", color = textSecondary, fontSize = 12.sp)
            }
            Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                Icon(
                    Icons.Default.Star,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = Color(0xFFFFB300)
                )
                // The rating is printed as its plain string form, with no rounding or fixed
                // decimals.
                Text(" ${vehicle.rating}", fontSize = 12.sp)
            }
            Spacer(modifier = Modifier.width(12.dp))
            // Uses the same truncating price format as SuggestedRideRow, so 149.9 shows as 149.
            Text("৳${vehicle.totalPrice.toInt()}", color = primaryOrange, fontWeight = FontWeight.Bold)
        }
    }
}

// ── Demo vehicles shown when no quotes are available ─────────────────────────

private fun demoSelectVehicles(km: Double): List<Vehicle> = listOf(
    Vehicle().also { it.vehicleType="bike";     it.displayName="Bike";    it.arrivalTime="~3 min est."; it.capacity=1; it.totalPrice=(40+12*km).coerceAtLeast(80.0) },
    Vehicle().also { it.vehicleType="economy";  it.displayName="Car";     it.arrivalTime="~5 min est."; it.capacity=4; it.totalPrice=(60+22*km).coerceAtLeast(150.0) },
    Vehicle().also { it.vehicleType="cng";      it.displayName="CNG";     it.arrivalTime="~4 min est."; it.capacity=3; it.totalPrice=(50+15*km).coerceAtLeast(100.0) },
    Vehicle().also { it.vehicleType="luxury";   it.displayName="Premium"; it.arrivalTime="~6 min est."; it.capacity=4; it.totalPrice=(100+35*km).coerceAtLeast(250.0) }
)
