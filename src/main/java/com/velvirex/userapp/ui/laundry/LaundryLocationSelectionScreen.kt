/*
 * Lets the user set the laundry pickup and delivery points on a map, from a bottom panel and a
 * search sheet. Values are read from LaundryViewModel flows and properties, and every change goes
 * back through view model calls such as setPickupFromMap, applySearchResult, applySavedLocation
 * and usePickupAsDelivery. Recomposition then shows the new values. Two pieces of local state
 * drive the UI: locationSheet chooses which search sheet is open, and mapPickMode chooses which
 * pin the next map tap sets. GPS requests pass through useCurrentLocation, which either fetches at
 * once or asks for permission first, and Continue is enabled only when hasValidLaundryCoords
 * returns true.
 */
package com.velvirex.userapp.ui.laundry

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.map.VastMapScreen
import com.velvirex.userapp.ui.theme.primaryOrange
import com.google.android.gms.maps.model.LatLng

/**
 * Full-screen step of the laundry flow. onBack is handed to the map's back control. onNext is
 * called only from the Continue button, which is disabled until the view model reports valid
 * coordinates.
 */
@Composable
fun LaundryLocationSelectionScreen(
    viewModel: LaundryViewModel,
    onBack: () -> Unit,
    onNext: () -> Unit
) {
    val context = LocalContext.current
    val savedLocations by viewModel.savedLocations.collectAsState()
    val searchResults by viewModel.locationSearchResults.collectAsState()
    val routePoints by viewModel.routePoints.collectAsState()
    val pickupAddress by viewModel.pickupAddress.collectAsState()
    val deliveryAddress by viewModel.deliveryAddress.collectAsState()
    // Holds "pickup", "drop" or null, and a non-null value shows the ModalBottomSheet at the end
    // of this function. Inside the sheet, isPickup compares only against "pickup", so any other
    // non-null value is treated as delivery.
    var locationSheet by remember { mutableStateOf<String?>(null) }
    // Arms the next map tap with "pickup" or "drop". The onMapClick handler resets it to null
    // after one tap, so each chip press places a single pin, and taps while it is null are
    // ignored.
    var mapPickMode by remember { mutableStateOf<String?>(null) }

    // A latitude of exactly 0.0 counts as no pin, so the map receives null and draws no marker for
    // that side.
    val pickup = if (viewModel.pickupLat != 0.0) LatLng(viewModel.pickupLat, viewModel.pickupLng) else null
    val drop = if (viewModel.dropLat != 0.0) LatLng(viewModel.dropLat, viewModel.dropLng) else null
    // Keyed on routePoints, so the LatLng list is rebuilt only when the flow emits a new list, not
    // on every recomposition. Each pair is read as (latitude, longitude).
    val routeLatLngs = remember(routePoints) { routePoints.map { LatLng(it.first, it.second) } }
    val coordsOk = viewModel.hasValidLaundryCoords()
    // Picks the first missing pin, checking pickup before delivery, with either coordinate at 0.0
    // counting as missing. With both pins unset, the pickup message is shown. When both pins are
    // non-zero the value is null, so no reason text appears even if coordsOk is false.
    val disabledReason = when {
        viewModel.pickupLat == 0.0 || viewModel.pickupLng == 0.0 -> "Set a pickup pin in Bangladesh (search, GPS, or map)."
        viewModel.dropLat == 0.0 || viewModel.dropLng == 0.0 -> "Set a delivery pin in Bangladesh (search, map, or Same as pickup)."
        else -> null
    }

    // Callback for the runtime permission dialog. A grant fetches the current location with true.
    // A denial changes nothing, and the pickup can still be set by search or map.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) viewModel.fetchCurrentLocationForPickup(true)
    }

    // Runs once when the screen enters composition. It prefills the pickup from GPS only if fine
    // location is already granted, and never prompts here. It passes false, while the
    // user-triggered paths pass true.
    LaunchedEffect(Unit) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            viewModel.fetchCurrentLocationForPickup(false)
        }
    }

    LaundryStatusBar(Color.Transparent, darkIcons = true)
    Box(modifier = Modifier.fillMaxSize()) {
        // The map gets both pins and the route line. The panel below is handed in as the map's
        // bottomSheet slot.
        VastMapScreen(
            pickupLatLng = pickup,
            dropLatLng = drop,
            routePoints = routeLatLngs,
            onBackClick = onBack,
            onMapClick = { latLng ->
                when (mapPickMode) {
                    "pickup" -> {
                        // After the pickup pin is set, the mode is cleared so later taps do not
                        // keep moving it.
                        viewModel.setPickupFromMap(latLng.latitude, latLng.longitude)
                        mapPickMode = null
                    }
                    "drop" -> {
                        // Same as the pickup branch, for the delivery pin.
                        viewModel.setDeliveryFromMap(latLng.latitude, latLng.longitude)
                        mapPickMode = null
                    }
                }
            },
            bottomSheet = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                        .navigationBarsPadding()
                        .padding(16.dp)
                ) {
                    Text("Pickup & Delivery", fontWeight = FontWeight.ExtraBold, fontSize = 18.sp, color = Color(0xFF111827))
                    // The view model's hint is shown only when it has non-blank text.
                    viewModel.locationHint?.takeIf { it.isNotBlank() }?.let { hint ->
                        Text(hint, color = Color(0xFFB45309), fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
                    }
                    // Banner shown while a map-pick mode is armed, telling the user which pin the
                    // next tap will set.
                    if (mapPickMode != null) {
                        Surface(
                            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                            color = primaryOrange.copy(alpha = 0.12f),
                            shape = RoundedCornerShape(12.dp)
                        ) {
                            Text(
                                if (mapPickMode == "pickup") "Tap the map to pin collect" else "Tap the map to pin delivery",
                                modifier = Modifier.padding(12.dp),
                                fontSize = 12.sp,
                                color = primaryOrange
                            )
                        }
                    }
                    Spacer(Modifier.height(12.dp))

                    // The shown text falls back in three steps: the address text if it is
                    // non-blank, else "Pinned on map" when coordinates exist without an address,
                    // else the prompt. isPlaceholder is true only in the last case, which greys
                    // out the text.
                    LocationFieldRow(
                        label = "Collect from",
                        value = pickupAddress.ifBlank { if (pickup != null) "Pinned on map" else "Search or pin collect address" },
                        isPlaceholder = pickupAddress.isBlank() && pickup == null,
                        onClick = { locationSheet = "pickup" },
                        trailing = {
                            IconButton(onClick = { useCurrentLocation(context, viewModel, locationPermissionLauncher) }) {
                                // The trailing button runs useCurrentLocation and takes its own
                                // taps, so pressing the icon starts GPS instead of opening the
                                // search sheet.
                                Icon(Icons.Default.LocationOn, null, tint = primaryOrange)
                            }
                        }
                    )
                    Spacer(Modifier.height(10.dp))
                    // Delivery has no trailing GPS button, because the current location is only
                    // ever fetched for pickup.
                    LocationFieldRow(
                        label = "Deliver to",
                        value = deliveryAddress.ifBlank { if (drop != null) "Pinned on map" else "Search or pin delivery address" },
                        isPlaceholder = deliveryAddress.isBlank() && drop == null,
                        onClick = { locationSheet = "drop" },
                        trailing = null
                    )
                    Spacer(Modifier.height(10.dp))
                    // Both chips share the row equally through weight(1f). mapPickMode holds one
                    // value, so choosing one chip unselects the other.
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        MapPickChip(
                            label = "Pick collect on map",
                            selected = mapPickMode == "pickup",
                            onClick = { mapPickMode = "pickup" },
                            modifier = Modifier.weight(1f)
                        )
                        MapPickChip(
                            label = "Pick deliver on map",
                            selected = mapPickMode == "drop",
                            onClick = { mapPickMode = "drop" },
                            modifier = Modifier.weight(1f)
                        )
                    }
                    // Copies the pickup into the delivery through the view model. Nothing local
                    // changes, and the fields update when the flows emit.
                    Text(
                        "Same as pickup",
                        color = primaryOrange,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(top = 10.dp).clickable { viewModel.usePickupAsDelivery() }
                    )
                    Spacer(Modifier.height(16.dp))
                    // enabled follows coordsOk, so onNext cannot be called until the view model
                    // accepts both coordinates.
                    Button(
                        onClick = onNext,
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        enabled = coordsOk,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = primaryOrange,
                            disabledContainerColor = Color(0xFFFFD1CC)
                        ),
                        shape = RoundedCornerShape(28.dp)
                    ) { Text("Continue") }
                    // The hint is shown only while the button is disabled and a missing pin was
                    // found.
                    if (!coordsOk && disabledReason != null) {
                        Text(
                            disabledReason,
                            color = Color(0xFF6B7280),
                            fontSize = 12.sp,
                            modifier = Modifier.padding(top = 8.dp)
                        )
                    }
                }
            }
        )
    }

    // Rendered outside the map Box, on top of the whole screen. Setting locationSheet to null
    // removes it.
    if (locationSheet != null) {
        val isPickup = locationSheet == "pickup"
        // A swipe or outside-tap dismissal clears the search before closing, so the next sheet
        // opens with an empty query and no results. skipPartiallyExpanded opens the sheet fully.
        ModalBottomSheet(
            onDismissRequest = {
                viewModel.clearLocationSearch()
                locationSheet = null
            },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = Color.White
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 24.dp)) {
                Text(if (isPickup) "Search pickup" else "Search delivery", fontWeight = FontWeight.Bold, fontSize = 18.sp)
                Spacer(Modifier.height(12.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFF3F4F6), RoundedCornerShape(28.dp))
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Default.Search, null, tint = Color.Gray)
                    Spacer(Modifier.width(8.dp))
                    // The field shows locationSearchQuery and sends each edit to searchLocations.
                    // The typed text therefore appears only through the view model's state.
                    val query = viewModel.locationSearchQuery
                    BasicTextField(
                        value = query,
                        onValueChange = { viewModel.searchLocations(it) },
                        modifier = Modifier.weight(1f),
                        textStyle = TextStyle(color = Color.Black, fontSize = 15.sp),
                        singleLine = true,
                        cursorBrush = SolidColor(primaryOrange),
                        decorationBox = { innerTextField ->
                            Box {
                                // The placeholder is drawn in the same Box beneath the inner field
                                // and only while the query is empty.
                                if (query.isEmpty()) {
                                    Text("Area, road or landmark", color = Color.Gray, fontSize = 15.sp)
                                }
                                innerTextField()
                            }
                        }
                    )
                    // Shown only for a non-blank query. It resets the search by passing an empty
                    // string to searchLocations.
                    if (query.isNotBlank()) {
                        IconButton(onClick = { viewModel.searchLocations("") }) {
                            Icon(Icons.Default.Search, null)
                        }
                    }
                }
                // Spinner shown while isLocationSearching is true. It sits above any result list
                // or empty state.
                if (viewModel.isLocationSearching) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .padding(16.dp)
                            .size(28.dp)
                            .align(Alignment.CenterHorizontally),
                        color = primaryOrange,
                        strokeWidth = 3.dp
                    )
                }
                // Search errors are shown only when they have non-blank text, and they can appear
                // together with any of the lists below.
                viewModel.locationSearchError?.takeIf { it.isNotBlank() }?.let { err ->
                    Text(err, color = Color.Red, fontSize = 12.sp, modifier = Modifier.padding(top = 8.dp))
                }
                Spacer(Modifier.height(8.dp))
                // The branches are checked in order: results first, then "No places found" for a
                // non-blank query that is not searching, then saved places, then help text.
                // Example: during a search with no results yet, searching is true, so the empty
                // state is skipped and saved places show if any exist.
                if (searchResults.isNotEmpty()) {
                    LazyColumn(modifier = Modifier.height(220.dp)) {
                        items(searchResults) { place ->
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Applies the chosen place to the side this sheet was
                                        // opened for. Closing by clearing locationSheet does not
                                        // run onDismissRequest, so clearLocationSearch is not
                                        // called on this path.
                                        viewModel.applySearchResult(place, isPickup)
                                        locationSheet = null
                                    }
                                    .padding(vertical = 10.dp)
                            ) {
                                // A null address renders as an empty line.
                                Text(place.address ?: "", fontWeight = FontWeight.Medium)
                                // Nulls are dropped before joining. Example: area null and city
                                // "X" gives "X", and both null gives an empty line.
                                Text(listOfNotNull(place.area, place.city).joinToString(", "), color = Color.Gray, fontSize = 12.sp)
                            }
                        }
                    }
                } else if (viewModel.locationSearchQuery.isNotBlank() && !viewModel.isLocationSearching) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("No places found", fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        Text("Try another landmark, or pick on the map.", color = Color.Gray, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
                        Text(
                            "Pick on map",
                            color = primaryOrange,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(top = 12.dp).clickable {
                                // Clears the search, closes the sheet and arms the map-pick mode
                                // that matches this sheet's side, so the next map tap sets that
                                // pin.
                                viewModel.clearLocationSearch()
                                locationSheet = null
                                mapPickMode = if (isPickup) "pickup" else "drop"
                            }
                        )
                    }
                } else if (savedLocations.isNotEmpty()) {
                    // Saved places show only when there are no search results and no finished
                    // empty search to report.
                    Text("Saved places", color = Color.Gray, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    LazyColumn(modifier = Modifier.height(180.dp)) {
                        items(savedLocations) { loc ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Applies the saved entry to the side this sheet serves,
                                        // then closes the sheet without clearing the search.
                                        viewModel.applySavedLocation(loc, isPickup)
                                        locationSheet = null
                                    }
                                    .padding(vertical = 10.dp)
                            ) {
                                Text("📍", fontSize = 18.sp)
                                Spacer(Modifier.width(8.dp))
                                Column {
                                    // An entry without a name shows as "Saved", and a null address
                                    // renders as an empty line.
                                    Text(loc.location_name ?: "Saved", fontWeight = FontWeight.Medium)
                                    Text(loc.address ?: "", color = Color.Gray, fontSize = 12.sp)
                                }
                            }
                        }
                    }
                } else {
                    // Shown when there are no results, no saved places and no finished empty
                    // search.
                    Text(
                        "Search Bangladesh addresses, use GPS, or pick on the map.",
                        color = Color.Gray,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(vertical = 16.dp)
                    )
                }
                // The pickup sheet offers GPS, while the delivery sheet instead offers copying the
                // pickup.
                if (isPickup) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Use current location",
                        color = primaryOrange,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.clickable {
                            // The sheet is closed before useCurrentLocation runs, which may fetch
                            // the location at once or open the permission request.
                            locationSheet = null
                            useCurrentLocation(context, viewModel, locationPermissionLauncher)
                        }.padding(vertical = 8.dp)
                    )
                } else {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Same as pickup",
                        color = primaryOrange,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.clickable {
                            // Copies the pickup into the delivery and closes the sheet, without
                            // clearing the search.
                            viewModel.usePickupAsDelivery()
                            locationSheet = null
                        }.padding(vertical = 8.dp)
                    )
                }
            }
        }
    }

}

/**
 * Plain function rather than a composable, so click lambdas can call it. With fine location
 * granted it fetches at once. Otherwise it launches the permission request, whose grant callback
 * makes the same fetchCurrentLocationForPickup(true) call, so both routes end in the same view
 * model call.
 */
internal fun useCurrentLocation(
    context: Context,
    viewModel: LaundryViewModel,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>
) {
    val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED
    if (granted) {
        viewModel.fetchCurrentLocationForPickup(true)
    } else {
        permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }
}

/**
 * Selectable chip that reflects mapPickMode. The selected state changes the border, the fill and
 * the text colour together, and the Surface and border share the 20.dp rounded shape.
 */
@Composable
private fun MapPickChip(label: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier
            .clickable(onClick = onClick)
            .border(1.dp, if (selected) primaryOrange else Color(0xFFE5E7EB), RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        color = if (selected) primaryOrange.copy(alpha = 0.1f) else Color(0xFFF9FAFB)
    ) {
        Text(
            label,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            color = if (selected) primaryOrange else Color(0xFF374151)
        )
    }
}

/**
 * Tappable address row used for both pickup and delivery. The whole row runs onClick, and the
 * optional trailing slot is placed after the weighted text column.
 */
@Composable
private fun LocationFieldRow(
    label: String,
    value: String,
    isPlaceholder: Boolean,
    onClick: () -> Unit,
    trailing: @Composable (() -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF9FAFB), RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The marker is decorative, so it has no content description.
        Icon(painterResource(R.drawable.ic_review_location_marker), null, Modifier.size(20.dp), tint = primaryOrange)
        Spacer(Modifier.width(12.dp))
        // weight(1f) lets the text column take the space left over, which keeps the trailing
        // content at the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(label, color = Color.Gray, fontSize = 11.sp)
            // Long addresses are cut off at two lines.
            Text(
                value,
                color = if (isPlaceholder) Color(0xFF9CA3AF) else Color(0xFF111827),
                fontSize = 14.sp,
                fontWeight = if (isPlaceholder) FontWeight.Medium else FontWeight.SemiBold,
                maxLines = 2
            )
        }
        // The trailing slot is drawn only when non-null. The delivery row passes null.
        trailing?.invoke()
    }
}
