/*
 * Builds the ride booking start screen: a full-screen map with pickup and drop markers, a bottom
 * card for the two ends, and a search sheet laid over everything while one end is being chosen.
 * Coordinates, addresses, search text and results all live in RideViewModel, and this screen only
 * reads them and forwards user actions through small action objects. Three pieces of local state
 * drive the UI: which sheet is open, which end a map tap will set, and whether map taps are live
 * at all. The current-location button checks the location permission first, and the launcher's
 * callback finishes the fetch once permission is granted.
 */
package com.velvirex.userapp.ui.home

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.ui.theme.textPrimary
import com.velvirex.userapp.ui.theme.textSecondary
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.rememberCameraPositionState

/**
 * Ride booking start: pickup and destination chosen by search, saved places, current location or a
 * tap on the map; "Request Ride" goes on to the ride options.
 */
@Composable
fun RideLocationScreen(
    onBackClick: () -> Unit,
    onRequestRideClick: () -> Unit,
    onHomeClick: () -> Unit,
    onActivityClick: () -> Unit,
    onWalletClick: () -> Unit,
    onProfileClick: () -> Unit,
    onRewardsClick: () -> Unit,
    onViewBookingsClick: () -> Unit,
    onChatClick: () -> Unit,
    viewModel: RideViewModel,
) {
    // Used only for the permission check behind the current-location actions.
    val context = LocalContext.current
    val savedLocations by viewModel.savedLocations.collectAsState()
    val results by viewModel.locationSearchResults.collectAsState()
    val routePoints by viewModel.routePoints.collectAsState()
    // "pickup" or "drop" while the search sheet for that end is open.
    val locationSheet = remember { mutableStateOf<String?>(null) }
    // Holds "pickup" or another value for the end a map tap will set; the prompt text treats any
    // value other than "pickup" as the destination.
    val mapPickMode = remember { mutableStateOf<String?>(null) }
    // While false, map taps are ignored entirely, so a stray tap cannot move either end.
    val showMapPick = remember { mutableStateOf(false) }
    // Second half of the current-location flow when permission was missing: a grant fetches the
    // pickup, and a denial does nothing.
    val locationPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) viewModel.fetchCurrentLocationForPickup(fromUserAction = true)
    }

    // A latitude of exactly 0.0 counts as "not set", so a stored 0.0 gives null and no pickup
    // marker; the drop line below follows the same rule.
    val pickupLatLng = if (viewModel.pickupLat != 0.0) LatLng(viewModel.pickupLat, viewModel.pickupLng) else null
    val dropLatLng = if (viewModel.dropLat != 0.0) LatLng(viewModel.dropLat, viewModel.dropLng) else null
    // Rebuilt on every recomposition, but as a list of LatLng it compares by value, so the effect
    // below restarts only when the route's points change.
    val routeLatLngs = routePoints.map { LatLng(it.first, it.second) }
    val cam = rememberCameraPositionState {
        // The initial camera uses the pickup if it is already known, otherwise a fixed fallback
        // coordinate, at zoom 13; later moves come from the effect below.
        position = CameraPosition.fromLatLngZoom(pickupLatLng ?: LatLng(23.8103, 90.4125), 13f)
    }
    // Keyed on both ends and the route, so the effect is cancelled and run again whenever any of
    // them changes; the effect's coroutine scope is passed in.
    LaunchedEffect(pickupLatLng, dropLatLng, routeLatLngs) {
        FitRideCameraEffect(pickupLatLng, dropLatLng, routeLatLngs, cam)(this)
    }

    // The bottom nav marks no tab as selected, and its upgrade button calls an object whose invoke
    // does nothing.
    Scaffold(
        bottomBar = {
            HomeBottomNav(
                onHomeClick = onHomeClick,
                onOrdersClick = onActivityClick,
                onWalletClick = onWalletClick,
                onProfileClick = onProfileClick,
                onRewardsClick = onRewardsClick,
                onUpgradeClick = RideLocationIgnoreUpgradeClick,
                selectedItem = "none",
            )
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Drawn first so that the top bar, the bottom card and the search sheet all lie over
            // the map.
            GoogleMap(
                modifier = Modifier.fillMaxSize(),
                cameraPositionState = cam,
                onMapClick = { if (showMapPick.value) MapPickTapHandler(viewModel, mapPickMode, showMapPick)(it) },
            ) {
                RideMapMarkersAndRoute(pickupLatLng, dropLatLng, routeLatLngs)()
            }
            // Top bar floating over the map: back, a weight spacer that pushes the rest to the
            // right, bookings, then chat.
            Row(
                Modifier.fillMaxWidth().padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBackClick, modifier = Modifier.background(Color.White, RoundedCornerShape(50))) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = textPrimary)
                }
                Spacer(Modifier.weight(1f))
                TextButton(onClick = onViewBookingsClick) { Text("My Bookings", color = primaryOrange) }
                IconButton(onClick = onChatClick, modifier = Modifier.background(Color.White, RoundedCornerShape(50))) {
                    Icon(Icons.Default.Chat, contentDescription = "Chat", tint = textPrimary)
                }
            }
            // Bottom card over the map. It holds the optional map-pick prompt, the two location
            // rows, an optional hint and the request button.
            Column(
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                    .padding(16.dp)
            ) {
                if (showMapPick.value) {
                    Text(
                        if (mapPickMode.value == "pickup") "Tap the map to set pickup" else "Tap the map to set destination",
                        color = primaryOrange, fontWeight = FontWeight.SemiBold
                    )
                }
                // Only the pickup row offers the current-location icon; tapping the row itself
                // opens the search sheet for pickup.
                LocationRow(
                    label = "Pickup",
                    location = viewModel.pickupAddress,
                    isPickup = true,
                    onClick = OpenPickupSheet(viewModel, locationSheet),
                    showCurrentIcon = true,
                    onCurrentClick = PickupUseCurrentLocation(context, viewModel, locationPermissionLauncher),
                )
                HorizontalDivider(color = Color(0xFFF0F0F0))
                LocationRow(
                    label = "Where to?",
                    location = viewModel.dropAddress,
                    isPickup = false,
                    onClick = OpenDropSheet(viewModel, locationSheet),
                )
                // Shown only when the hint is present and not blank, so an empty or whitespace
                // hint takes no space.
                viewModel.locationHint?.takeIf { it.isNotBlank() }?.let {
                    Text(it, color = Color(0xFFB45309), fontSize = 12.sp)
                }
                Spacer(Modifier.height(12.dp))
                // Disabled until the view model reports usable coordinates for the ride.
                VastButton(text = "Request Ride", onClick = onRequestRideClick, enabled = viewModel.hasValidRideCoords())
            }

            // A non-null value means a search sheet is open. Because it is drawn last and fills
            // the Box with a white background, it hides the map and the card until it is closed.
            val sheet = locationSheet.value
            if (sheet != null) {
                val isPickup = sheet == "pickup"
                Column(Modifier.fillMaxSize().background(Color.White).padding(16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            if (isPickup) "Pickup location" else "Destination",
                            modifier = Modifier.weight(1f), color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold
                        )
                        // Clears the search state before closing, so the next sheet opened starts
                        // with no stale query or results.
                        IconButton(onClick = {
                            ClearLocationSearchAction(viewModel)()
                            locationSheet.value = null
                        }) { Icon(Icons.Default.Close, contentDescription = "Close") }
                    }
                    OutlinedTextField(
                        value = viewModel.locationSearchQuery,
                        onValueChange = LocationSearchQueryChanged(viewModel),
                        label = { Text("Search location") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // Only the pickup sheet offers current location; the destination sheet offers
                    // map picking and search alone.
                    if (isPickup) {
                        SheetAction("Use current location", SheetUseCurrentLocation(viewModel, context, locationPermissionLauncher, locationSheet))
                    }
                    SheetAction("Choose on map", StartMapPickAction(isPickup, viewModel, mapPickMode, showMapPick, locationSheet))
                    viewModel.locationSearchError?.let { Text(it, color = textSecondary, fontSize = 13.sp) }
                    LazyColumn {
                        // Label falls back to area and city joined by ", " when there is no
                        // address; with all three null the row is blank.
                        items(results) { result ->
                            SheetAction(
                                result.address ?: listOfNotNull(result.area, result.city).joinToString(", "),
                                ApplySearchResultAction(viewModel, result, isPickup, locationSheet)
                            )
                        }
                        // Saved places are listed only while the query is blank, after any
                        // results, so typing swaps them for search results.
                        if (viewModel.locationSearchQuery.isBlank()) {
                            items(savedLocations) { loc ->
                                SheetAction(
                                    "${loc.location_name ?: "Saved"} · ${loc.address.orEmpty()}",
                                    ApplySavedLocationAction(viewModel, loc, isPickup, locationSheet)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * One full-width tappable line of text. Because clickable comes before the padding, the vertical
 * padding is inside the touch area too.
 */
@Composable
private fun SheetAction(text: String, onClick: () -> Unit) {
    Text(
        text,
        color = textPrimary,
        fontSize = 15.sp,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 14.dp)
    )
}

/** Takes the pickup from GPS when location may be read, else asks for the permission first. */
internal fun useCurrentLocation(
    context: Context,
    viewModel: RideViewModel,
    locationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) {
    // Only ACCESS_FINE_LOCATION is checked, so an app holding only coarse location still goes
    // through the permission request.
    val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED
    // With permission, the pickup is fetched at once; otherwise the request is launched, and the
    // fetch then happens in the launcher callback that RideLocationScreen set up.
    if (granted) viewModel.fetchCurrentLocationForPickup(fromUserAction = true)
    else locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
}
