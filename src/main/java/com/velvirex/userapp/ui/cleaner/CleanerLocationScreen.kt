/*
 * Shows the job-site step as a full-screen map with a bottom panel where the user sets a service
 * pin by text search, GPS or a tap on the map. The user can continue only once the view model
 * accepts the coordinates. All location data lives in CleanerViewModel: the screen reads its pin,
 * address and search state and sends every change back through its methods. The screen itself
 * keeps just two flags, one for whether the search sheet is open and one for whether the next map
 * tap should set the pin. Location permission is checked silently on entry and requested only when
 * the user asks for their current location.
 */
package com.velvirex.userapp.ui.cleaner

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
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
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.map.VastMapScreen
import com.velvirex.userapp.ui.theme.primaryOrange
import com.google.android.gms.maps.model.LatLng

/**
 * Builds the map, the address panel and an optional search sheet. The back and continue actions
 * are handed to the caller.
 */
@Composable
fun CleanerLocationScreen(
    onBackClick: () -> Unit,
    onContinue: () -> Unit,
    viewModel: CleanerViewModel
) {
    val context = LocalContext.current
    val savedLocations by viewModel.savedLocations.collectAsState()
    val searchResults by viewModel.locationSearchResults.collectAsState()
    // Held with remember, so the flag survives recomposition but resets when the screen leaves
    // composition or the configuration changes.
    var showSheet by remember { mutableStateOf(false) }
    // While this flag is true, the next map tap becomes the service pin. It is then cleared, so
    // each "Pick on map" press accepts exactly one tap.
    var mapPickMode by remember { mutableStateOf(false) }

    // Only latitude decides whether a pin exists, and exactly 0.0 counts as unset. For example,
    // lat 23.8 with lng 0.0 still yields a LatLng.
    val servicePos = if (viewModel.serviceLat == 0.0) {
        null
    } else {
        LatLng(viewModel.serviceLat, viewModel.serviceLng)
    }
    val canContinue = viewModel.hasValidServiceCoords()
    // Coordinates are checked before the address, so a missing pin hides the address message. For
    // example, lat 23.8, lng 90.4 with a blank address gives "Confirm an address for the pin.",
    // while lat 0.0 gives the pin message whatever the address. When both are set this is null, so
    // no hint shows even if canContinue is false.
    val blockHint = when {
        viewModel.serviceLat == 0.0 || viewModel.serviceLng == 0.0 ->
            "Set a job site pin in Bangladesh (search, GPS, or map)."
        viewModel.serviceAddress.isBlank() ->
            "Confirm an address for the pin."
        else -> null
    }

    // The permission launcher is registered during composition so it can be launched later from
    // click handlers. A denial does nothing, and a grant fetches the location with true.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) viewModel.fetchCurrentLocation(true)
    }

    // Runs once each time the screen enters composition. It only fetches when permission is
    // already held and passes false, so it never prompts the user; prompting happens only through
    // useCurrentLocation.
    LaunchedEffect(Unit) {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            viewModel.fetchCurrentLocation(false)
        }
    }

    MatchPageStatusBar(Color.Transparent, true)

    Box(Modifier.fillMaxSize()) {
        // The map shows the current pin, but its drag callbacks are null. Taps change the pin only
        // while mapPickMode is on.
        VastMapScreen(
            serviceLocation = servicePos,
            onServiceLocationChanged = null,
            onServiceLocationCommitted = null,
            enableServiceDragWithLongPressHint = false,
            onBackOverlayClick = onBackClick,
            onMapTap = { latLng ->
                if (mapPickMode) {
                    // The pin is set before the mode is cleared, so the tapped point is stored
                    // even though the panel recomposes without the banner.
                    viewModel.setServiceFromMap(latLng.latitude, latLng.longitude)
                    mapPickMode = false
                }
            }
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(
                        Color.White,
                        RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
                    )
                    .navigationBarsPadding()
                    .padding(16.dp)
            ) {
                Text(
                    "Service Address",
                    fontWeight = FontWeight.ExtraBold,
                    color = Color(0xFF111827),
                    fontSize = 18.sp
                )
                // Shown only when the view model supplies a non-blank hint.
                viewModel.locationHint?.takeIf { it.isNotBlank() }?.let { hint ->
                    Text(
                        hint,
                        Modifier.padding(top = 4.dp),
                        color = Color(0xFFB45309),
                        fontSize = 12.sp
                    )
                }

                // The banner is visible only while the map is waiting for a pick tap.
                if (mapPickMode) {
                    Surface(
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        shape = RoundedCornerShape(12.dp),
                        color = primaryOrange.copy(alpha = 0.12f)
                    ) {
                        MapPickBanner(visible = true)
                    }
                }

                Spacer(Modifier.height(12.dp))
                // A stored address wins, then a bare pin, then the prompt. The placeholder styling
                // below applies only in that last case, when there is neither an address nor a
                // pin.
                val display = when {
                    viewModel.serviceAddress.isNotBlank() -> viewModel.serviceAddress
                    servicePos != null -> "Pinned on map"
                    else -> "Search or pin service address"
                }
                // Tapping anywhere on the row opens the search sheet. The trailing slot gets the
                // context and launcher so it can request location itself.
                CleanerLocationFieldRow(
                    label = "Job site",
                    value = display,
                    placeholder = viewModel.serviceAddress.isBlank() && servicePos == null,
                    onClick = { showSheet = true },
                    trailing = {
                        LocationTrailing(context, viewModel, permissionLauncher)
                    }
                )
                Spacer(Modifier.height(10.dp))
                // Pressing the chip only ever turns pick mode on. It is turned off again by a map
                // tap, not by a second press.
                CleanerMapPickChip(
                    label = "Pick on map",
                    selected = mapPickMode,
                    onClick = { mapPickMode = true },
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(16.dp))
                // Enabled only when the view model accepts the coordinates. The click forwards
                // straight to onContinue without further checks here.
                Button(
                    onClick = onContinue,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    enabled = canContinue,
                    shape = RoundedCornerShape(28.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = primaryOrange,
                        disabledContainerColor = Color(0xFFFFD1CC)
                    )
                ) {
                    Text("Continue")
                }
                // The grey hint appears only under a disabled button and only when one of the two
                // rules above failed.
                if (!canContinue && blockHint != null) {
                    Text(
                        blockHint,
                        Modifier.padding(top = 8.dp),
                        color = Color(0xFF6B7280),
                        fontSize = 12.sp
                    )
                }
            }
        }
    }

    // Composed outside the Box, so the sheet overlays the whole screen. Dismissing it clears the
    // search before hiding it.
    if (showSheet) {
        ModalBottomSheet(
            onDismissRequest = {
                viewModel.clearLocationSearch()
                showSheet = false
            },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = Color.White
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 24.dp)
            ) {
                Text(
                    "Search job site",
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp
                )
                Spacer(Modifier.height(12.dp))
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFF3F4F6), RoundedCornerShape(28.dp))
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Default.Search, null, tint = Color.Gray)
                    Spacer(Modifier.width(8.dp))
                    // The query text lives in the view model, and each keystroke calls
                    // searchLocations. The placeholder shows only for an empty string, while the
                    // clear button needs a non-blank one. A query of only spaces therefore shows
                    // neither.
                    BasicTextField(
                        value = viewModel.locationSearchQuery,
                        onValueChange = { viewModel.searchLocations(it) },
                        modifier = Modifier.weight(1f),
                        textStyle = TextStyle(Color.Black, fontSize = 15.sp),
                        singleLine = true,
                        cursorBrush = SolidColor(primaryOrange),
                        decorationBox = { inner ->
                            if (viewModel.locationSearchQuery.isEmpty()) {
                                Text("Search a place in Bangladesh…", color = Color.Gray)
                            }
                            inner()
                        }
                    )
                    if (viewModel.locationSearchQuery.isNotBlank()) {
                        // Clears the query by searching for an empty string rather than calling
                        // clearLocationSearch.
                        IconButton(onClick = { viewModel.searchLocations("") }) {
                            Icon(Icons.Default.Close, null, tint = Color.Gray)
                        }
                    }
                }
                // The spinner is shown above the results while isLocationSearching is true.
                if (viewModel.isLocationSearching) {
                    CircularProgressIndicator(
                        Modifier
                            .padding(16.dp)
                            .size(28.dp)
                            .align(Alignment.CenterHorizontally),
                        color = primaryOrange,
                        strokeWidth = 3.dp
                    )
                }
                viewModel.locationSearchError?.takeIf { it.isNotBlank() }?.let { err ->
                    Text(
                        err,
                        Modifier.padding(top = 8.dp),
                        color = Color.Red,
                        fontSize = 12.sp
                    )
                }
                Spacer(Modifier.height(8.dp))
                // Branches are tried in order: results, then "no places", then saved places, then
                // help text. The "no places" branch waits for the search to finish. For example,
                // with query "abc", a search still running, no results and saved places present,
                // the saved list is what shows.
                when {
                    searchResults.isNotEmpty() -> {
                        LazyColumn(Modifier.height(220.dp)) {
                            searchResultItems(
                                results = searchResults,
                                viewModel = viewModel,
                                onDismiss = { showSheet = false }
                            )
                        }
                    }
                    viewModel.locationSearchQuery.isNotBlank() && !viewModel.isLocationSearching -> {
                        Column(
                            Modifier.fillMaxWidth().padding(vertical = 24.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text("No places found", fontWeight = FontWeight.Bold, fontSize = 15.sp)
                            Text(
                                "Try another landmark, or pick on the map.",
                                Modifier.padding(top = 4.dp),
                                color = Color.Gray,
                                fontSize = 13.sp
                            )
                            // This dead-end link clears the search, arms pick mode and closes the
                            // sheet, so the user's next map tap sets the pin.
                            Text(
                                "Pick on map",
                                Modifier
                                    .padding(top = 12.dp)
                                    .clickable {
                                        viewModel.clearLocationSearch()
                                        mapPickMode = true
                                        showSheet = false
                                    },
                                color = primaryOrange,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    // Saved places appear only when there are no results and no finished empty
                    // search for a non-blank query.
                    savedLocations.isNotEmpty() -> {
                        Text("Saved places", fontWeight = FontWeight.SemiBold, fontSize = 13.sp, color = Color.Gray)
                        LazyColumn(Modifier.height(180.dp)) {
                            savedItems(
                                saved = savedLocations,
                                viewModel = viewModel,
                                onDismiss = { showSheet = false }
                            )
                        }
                    }
                    else -> {
                        Text(
                            "Search Bangladesh addresses, use GPS, or pick on the map.",
                            Modifier.padding(vertical = 16.dp),
                            color = Color.Gray,
                            fontSize = 13.sp
                        )
                    }
                }
                Spacer(Modifier.height(8.dp))
                Text(
                    "Use current location",
                    color = primaryOrange,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .clickable {
                            // The sheet closes right away, even while a permission dialog launched
                            // by this call is still pending.
                            useCurrentLocation(context, viewModel, permissionLauncher)
                            showSheet = false
                        }
                        .padding(vertical = 8.dp)
                )
            }
        }
    }
}

/**
 * Both paths end in fetchCurrentLocation(true). It is called directly when permission is held, and
 * otherwise through the launcher callback after the user grants it. If the user denies it, nothing
 * is fetched.
 */
internal fun useCurrentLocation(
    context: Context,
    viewModel: CleanerViewModel,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>
) {
    if (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        viewModel.fetchCurrentLocation(true)
    } else {
        permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }
}

/**
 * A pill-shaped toggle whose border, fill and text colour switch to primaryOrange when selected.
 */
@Composable
private fun CleanerMapPickChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Clickable is applied before the border, so the whole pill responds to taps.
    Surface(
        modifier = modifier
            .clickable(onClick = onClick)
            .border(
                1.dp,
                if (selected) primaryOrange else Color(0xFFE5E7EB),
                RoundedCornerShape(20.dp)
            ),
        shape = RoundedCornerShape(20.dp),
        color = if (selected) primaryOrange.copy(alpha = 0.1f) else Color(0xFFF9FAFB)
    ) {
        Text(
            label,
            Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            color = if (selected) primaryOrange else Color(0xFF374151),
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * A tappable row with a marker icon, a small label over a value, and an optional trailing slot.
 * The placeholder flag greys out and lightens the value.
 */
@Composable
private fun CleanerLocationFieldRow(
    label: String,
    value: String,
    placeholder: Boolean,
    onClick: () -> Unit,
    trailing: (@Composable () -> Unit)? = null
) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(Color(0xFFF9FAFB), RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_review_location_marker),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = primaryOrange
        )
        Spacer(Modifier.width(12.dp))
        // Weight 1 lets the text take the spare width and wrap to two lines while the trailing
        // content stays at the end.
        Column(Modifier.weight(1f)) {
            Text(label, color = Color.Gray, fontSize = 11.sp)
            Text(
                value,
                color = if (placeholder) Color(0xFF9CA3AF) else Color(0xFF111827),
                fontSize = 14.sp,
                fontWeight = if (placeholder) FontWeight.Medium else FontWeight.SemiBold,
                maxLines = 2
            )
        }
        // Nothing is drawn at the end when no trailing content is passed.
        trailing?.invoke()
    }
}
