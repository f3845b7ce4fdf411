/*
 * Shows a courier order's stops (pickup, optional mid-stops, drop-off) as a vertical timeline and
 * lets the user give each stop a location, either from a search sheet or from the device's GPS.
 * The stop list, search results and search state come from `CourierOrderViewModel`. This screen
 * keeps two pieces of local state: `showPickerFor` is the stop whose search sheet is open, and
 * `pendingDetailsStopId` is a stop waiting for a GPS fix. Once a stop has a location, the screen
 * opens that stop's details through `onOpenStopDetails`. A search pick opens details at once,
 * while a GPS fetch opens them from a `LaunchedEffect` after the updated stop arrives in `stops`.
 */
package com.velvirex.userapp.ui.courier

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.core.content.ContextCompat
import com.velvirex.userapp.R
import com.velvirex.userapp.models.LocationSearchResult
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.theme.PrimaryOrange

/**
 * One background colour shared by the status bar, the Scaffold container and the top bar, so the
 * three blend into one surface.
 */
private val PageBg = Color.White

@Composable
fun CourierAddStopScreen(
    viewModel: CourierOrderViewModel,
    onBack: () -> Unit,
    onOpenStopDetails: (String) -> Unit,
    onNext: () -> Unit
) {
    // Used for the toasts and for the location permission check in the GPS callback.
    val context = LocalContext.current
    // Collected as state so the timeline redraws each time the view model emits a new stop list.
    val stops by viewModel.stops.collectAsState()
    val locationSearchResults by viewModel.locationSearchResults.collectAsState()
    // A non-null value is the id of the stop the search overlay is open for; setting it to null
    // closes the overlay.
    var showPickerFor by remember { mutableStateOf<String?>(null) }
    // Set when the user chooses GPS; the effect below keeps it until that stop reports a location,
    // then navigates.
    var pendingDetailsStopId by remember { mutableStateOf<String?>(null) }

    MatchPageStatusBar(PageBg, darkIcons = true)

    // Restarts whenever the stop list or the pending id changes. Example: GPS is chosen for stop
    // "s2", so pending is "s2". Emissions where "s2" has no location do nothing. The first
    // emission where it has one closes the picker and opens the details for "s2".
    LaunchedEffect(stops, pendingDetailsStopId) {
        // Nothing is waiting, so an ordinary stop-list update does not trigger navigation.
        val stopId = pendingDetailsStopId ?: return@LaunchedEffect
        // If the pending stop is no longer in the list, the effect stops here and leaves the
        // pending id set.
        val stop = stops.firstOrNull { it.id == stopId } ?: return@LaunchedEffect
        if (stop.hasLocation) {
            // Clearing the pending id before navigating stops later stop-list emissions from
            // opening the details screen again.
            pendingDetailsStopId = null
            showPickerFor = null
            viewModel.clearLocationSearch()
            onOpenStopDetails(stopId)
        }
    }

    // Runs after the system permission dialog. `showPickerFor` is still set at that point, because
    // `onUseGps` only closes the overlay when permission was already held; the view model's
    // `pickingStopId` is the fallback.
    val gpsPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        val stopId = showPickerFor ?: viewModel.pickingStopId
        // When permission is granted but neither source gives a stop id, nothing happens.
        if (granted && stopId != null) {
            pendingDetailsStopId = stopId
            viewModel.fetchCurrentLocationForStop(stopId)
            showPickerFor = null
            viewModel.clearLocationSearch()
        } else if (!granted) {
            Toast.makeText(context, "Location permission required", Toast.LENGTH_SHORT).show()
        }
    }

    // Copied into a local value so the lambdas below can use it as a non-null String and all see
    // the same id during this composition.
    val pickerStopId = showPickerFor
    if (pickerStopId != null) {
        // Registered only while the overlay is open, so system back closes the picker and clears
        // the search instead of leaving the screen.
        BackHandler { showPickerFor = null; viewModel.clearLocationSearch() }
    }

    // The outer Box lets the picker overlay, drawn after the Scaffold, cover the whole screen,
    // including the top and bottom bars.
    Box(modifier = Modifier.fillMaxSize()) {
    Scaffold(
        containerColor = PageBg,
        topBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(PageBg)
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            ) {
                // Only this icon calls `onBack`; this screen does not intercept system back when
                // the picker is closed.
                IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
                    Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                }
                Text(
                    "Add Stop",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.Black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        },
        bottomBar = {
            Button(
                onClick = {
                    val pickerOpenForMissing = viewModel.pickingStopId
                    val firstMid = viewModel.firstMidStopMissingDetails()
                    when {
                        // Checks run in this order. A mid-stop that the view model reports as
                        // missing details opens its details screen first. Otherwise, if the view
                        // model still has a stop being picked, the overlay closes and a toast is
                        // shown. Only when neither case applies does `onNext` run.
                        firstMid != null -> onOpenStopDetails(firstMid.id)
                        // This branch does not advance the flow; it closes the overlay and clears
                        // the search before showing the toast.
                        pickerOpenForMissing != null -> {
                            showPickerFor = null
                            viewModel.clearLocationSearch()
                            Toast.makeText(
                                context,
                                "Choose pickup and drop-off on the map",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        else -> onNext()
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
                    .height(54.dp),
                shape = RoundedCornerShape(28.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = PrimaryOrange
                )
            ) {
                Text("Next", fontWeight = FontWeight.Bold)
            }
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 8.dp)
        ) {
            // The hint text from the view model appears above the timeline only when it is
            // non-null.
            viewModel.locationHint?.let { hint ->
                Text(
                    text = hint,
                    color = Color(0xFFB45309),
                    fontSize = 12.sp
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
            // Rows follow the order of `stops`. Every row except the last draws a connector line
            // down to the next row.
            stops.forEachIndexed { index, stop ->
                val isLastRow = index == stops.lastIndex
                // This `when` is exhaustive over `CourierStopType`, so a new stop type needs a
                // label here and a hint in `StopTimelineRow`.
                val roleLabel = when (stop.type) {
                    CourierStopType.PICKUP -> "Pickup-Location"
                    CourierStopType.MID -> "Mid-Stop Location"
                    CourierStopType.DROP -> "Drop-Off Location"
                }
                // The Delete action appears only on MID rows, so pickup and drop-off cannot be
                // removed from this screen.
                StopTimelineRow(
                    draft = stop,
                    label = roleLabel,
                    showConnector = !isLastRow,
                    showDelete = stop.type == CourierStopType.MID,
                    onDelete = {
                        viewModel.removeMidStop(stop.id)
                    },
                    onFieldClick = {
                        if (stop.hasLocation) {
                            // A stop that already has a location opens its details on tap; a stop
                            // without one opens the search picker. The search icon always opens
                            // the picker, so a location can be chosen again.
                            onOpenStopDetails(stop.id)
                        } else {
                            // The setter lambda lets `openPicker` change this composable's state
                            // without holding a reference to it.
                            openPicker(viewModel, { showPickerFor = it }, stop.id)
                        }
                    },
                    onSearchClick = {
                        openPicker(viewModel, { showPickerFor = it }, stop.id)
                    }
                )
                Spacer(modifier = Modifier.height(4.dp))
            }

            // The whole "+ Add Stop" row is the touch target. It is disabled whenever
            // `canAddMidStop()` returns false.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .align(Alignment.End)
                    .clickable(enabled = viewModel.canAddMidStop()) {
                        // A null id means no stop was added, and the user gets a toast. A new stop
                        // is not given a picker automatically; the user taps its row.
                        val newId = viewModel.addMidStop()
                        if (newId == null) {
                            Toast.makeText(context, "No available time slots", Toast.LENGTH_SHORT).show()
                        }
                    }
                    .padding(8.dp)
            ) {
                // The colour is decided by another call to `canAddMidStop()`, so it matches the
                // row's enabled state.
                Text(
                    "+ Add Stop",
                    color = if (viewModel.canAddMidStop()) PrimaryOrange else Color.Gray,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }

    // The overlay sits after the Scaffold in the same Box and uses a zIndex of 10, so it draws and
    // receives touches above the page.
    if (pickerStopId != null) {
        // Passing an interaction source with a null indication removes the ripple from the scrim.
        val searchInteractionSource = remember { MutableInteractionSource() }
        Box(modifier = Modifier.fillMaxSize().zIndex(10f)) {
            // A tap on the dimmed scrim outside the sheet closes the picker and clears the search.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.45f))
                    .clickable(
                        interactionSource = searchInteractionSource,
                        indication = null
                    ) {
                        showPickerFor = null
                        viewModel.clearLocationSearch()
                    }
            )

            // Used with the empty `clickable` at the end of this modifier chain. It gives the
            // sheet its own pointer handler, so taps inside the sheet are not handled by the scrim
            // behind it.
            val searchSheetInteraction = remember { MutableInteractionSource() }
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .heightIn(min = 380.dp, max = 620.dp)
                    .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                    .background(Color.White)
                    .navigationBarsPadding()
                    .clickable(interactionSource = searchSheetInteraction, indication = null) { }
            ) {
                // A decorative drag-handle bar centred at the top of the sheet; it has no gesture.
                Box(
                    modifier = Modifier
                        .padding(top = 12.dp, bottom = 8.dp)
                        .size(width = 40.dp, height = 4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Color(0xFFD1D5DB))
                        .align(Alignment.CenterHorizontally)
                )
                // The three callbacks all use the `pickerStopId` captured in this composition, so
                // results go to the stop the sheet was opened for.
                LocationSearchDrawerContent(
                    model = viewModel,
                    list = locationSearchResults,
                    onUseGps = {
                        pendingDetailsStopId = pickerStopId
                        if (ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            // With permission already held, the location is fetched right away and
                            // the overlay closes. The pending id set just before makes the effect
                            // above open the details once the stop gets its location.
                            viewModel.fetchCurrentLocationForStop(pickerStopId)
                            showPickerFor = null
                            viewModel.clearLocationSearch()
                        } else {
                            // Without permission, the system dialog is shown and the overlay stays
                            // open. The launcher callback then continues the flow.
                            gpsPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                        }
                    },
                    onSelectResult = { result ->
                        val lat = result.latitude
                        val lng = result.longitude
                        if (lat != null && lng != null) {
                            // The full address is used when present. If it is null, area and city
                            // are joined, e.g. "Centre" and "Lyon" give "Centre, Lyon". When
                            // neither is present, the joined text is blank and "Selected location"
                            // is used.
                            val address = result.address
                                ?: listOfNotNull(result.area, result.city)
                                    .joinToString(", ")
                                    .ifBlank { "Selected location" }
                            // Unlike the GPS path, the location is known here, so details open at
                            // once. The pending id is cleared so the effect does not navigate a
                            // second time when `stops` updates.
                            viewModel.updateStopLocation(pickerStopId, address, lat, lng)
                            showPickerFor = null
                            viewModel.clearLocationSearch()
                            pendingDetailsStopId = null
                            onOpenStopDetails(pickerStopId)
                        } else {
                            // A result with no latitude or longitude is rejected, and the sheet
                            // stays open so the user can pick another one.
                            Toast.makeText(context, "Location has no coordinates", Toast.LENGTH_SHORT).show()
                        }
                    },
                    onClose = {
                        showPickerFor = null
                        viewModel.clearLocationSearch()
                    }
                )
            }
        }
    }
    }
}

/**
 * Draws one timeline row. The left column holds a round icon and an optional connector line. The
 * right side holds the role label, an optional Delete action, a pill showing the address or a
 * hint, and a status line once a location exists.
 */
@Composable
private fun StopTimelineRow(
    draft: CourierStopDraft,
    label: String,
    showConnector: Boolean,
    showDelete: Boolean,
    onDelete: () -> Unit,
    onFieldClick: () -> Unit,
    onSearchClick: () -> Unit
) {
    Row(verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.width(48.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFF3F4F6)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(
                        if (draft.type == CourierStopType.PICKUP) {
                            // Pickup rows show a package icon; mid-stop and drop-off rows share
                            // the location pin.
                            R.drawable.ic_courier_pickup_package
                        } else {
                            R.drawable.ic_location
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = Color(0xFFD1D5DB)
                )
            }
            // A fixed 40 dp line that runs down from the icon to link this row with the next one.
            if (showConnector) {
                Box(
                    modifier = Modifier
                        .width(2.dp)
                        .height(40.dp)
                        .background(Color(0xFFD1D5DB))
                )
            }
        }
        Column(modifier = Modifier.weight(1f).padding(start = 16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(label, color = Color(0xFF4B5563), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                if (showDelete) {
                    Text(
                        "Delete",
                        color = PrimaryOrange,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.clickable { onDelete() }
                    )
                }
            }
            Spacer(modifier = Modifier.height(6.dp))
            // Tapping anywhere on the pill calls `onFieldClick`. The search `IconButton` inside
            // has its own click handler, so taps on it call `onSearchClick` instead.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(Color(0xFFF3F4F6))
                    .clickable { onFieldClick() }
                    .padding(start = 16.dp, end = 4.dp)
            ) {
                val address = draft.address
                val hint = when (draft.type) {
                    CourierStopType.PICKUP -> "Select pickup location"
                    CourierStopType.MID -> "Select mid-stop location"
                    CourierStopType.DROP -> "Select drop-off location"
                }
                // A blank address shows the type-specific hint in grey; otherwise the address is
                // shown in black on a single line, cut off with an ellipsis.
                Text(
                    text = if (address.isBlank()) hint else address,
                    color = if (address.isBlank()) Color(0xFF9CA3AF) else Color.Black,
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
                IconButton(onClick = onSearchClick, modifier = Modifier.size(40.dp)) {
                    Icon(Icons.Default.Search, contentDescription = null)
                }
            }
            // This status line appears only once the stop has a location. Its text and colour
            // depend on `detailsComplete`, and tapping it works the same as tapping the field.
            if (draft.hasLocation) {
                Text(
                    text = if (draft.detailsComplete) {
                        "Details saved - tap to edit"
                    } else {
                        "Tap to add stop details"
                    },
                    color = if (draft.detailsComplete) Color(0xFF059669) else PrimaryOrange,
                    fontSize = 11.sp,
                    modifier = Modifier
                        .padding(start = 4.dp, top = 4.dp)
                        .clickable { onFieldClick() }
                )
            }
        }
    }
}

/**
 * Holds the body of the search sheet. The query, the loading flag and the error are read straight
 * from the view model. Each keystroke goes to `searchLocations`, and any result tap or the GPS row
 * goes back to the screen through callbacks.
 */
@Composable
private fun LocationSearchDrawerContent(
    model: CourierOrderViewModel,
    list: List<LocationSearchResult>,
    onUseGps: () -> Unit,
    onSelectResult: (LocationSearchResult) -> Unit,
    onClose: () -> Unit
) {
    val query = model.locationSearchQuery
    val isSearching = model.isLocationSearching
    val error = model.locationSearchError
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .padding(bottom = 24.dp)
    ) {
        Text("Select location", fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(
            "Search address or use current location",
            fontSize = 13.sp,
            color = Color(0xFF6B7280),
            modifier = Modifier.padding(top = 4.dp, bottom = 16.dp)
        )
        // The field is controlled by `model.locationSearchQuery`, so the text on screen changes
        // only when `searchLocations` updates that query.
        OutlinedTextField(
            value = query,
            onValueChange = { model.searchLocations(it) },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Search address") },
            shape = RoundedCornerShape(16.dp),
            singleLine = true
        )
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(Color(0xFFFFF3EB))
                .clickable { onUseGps() }
                .padding(horizontal = 14.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_location_target),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = PrimaryOrange
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text("Use current location", color = PrimaryOrange, fontWeight = FontWeight.SemiBold)
        }
        Spacer(modifier = Modifier.height(12.dp))
        // Precedence: the spinner while searching, then a non-blank error, then "No locations
        // found" for an empty list with a query of at least two characters, then the list. A
        // one-character query with no results shows nothing here.
        when {
            isSearching -> {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = PrimaryOrange, modifier = Modifier.size(28.dp))
                }
            }
            !error.isNullOrBlank() -> {
                Text(error, color = Color(0xFFDC2626), fontSize = 13.sp, modifier = Modifier.padding(vertical = 8.dp))
            }
            list.isEmpty() && query.length >= 2 -> {
                Text("No locations found", color = Color(0xFF6B7280), fontSize = 13.sp, modifier = Modifier.padding(vertical = 8.dp))
            }
            list.isNotEmpty() -> {
                // At most 12 results are shown, inside a list no taller than 280 dp that scrolls
                // within the sheet.
                LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 280.dp)) {
                    // Each row's key is built from its coordinates and display title, so rows keep
                    // their identity when the result list changes.
                    items(
                        items = list.take(12),
                        key = { "${it.latitude},${it.longitude},${it.displayTitle}" }
                    ) { loc ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onSelectResult(loc) }
                                .padding(vertical = 12.dp, horizontal = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                Icons.Default.LocationOn,
                                contentDescription = null,
                                tint = PrimaryOrange,
                                modifier = Modifier.size(24.dp)
                            )
                            Spacer(modifier = Modifier.width(12.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                Text(loc.displayTitle, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                                // The subtitle line is left out entirely when it is blank, so
                                // single-line results do not leave an empty gap.
                                if (loc.displaySubtitle.isNotBlank()) {
                                    Text(
                                        loc.displaySubtitle,
                                        fontSize = 12.sp,
                                        color = Color(0xFF6B7280),
                                        maxLines = 2,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Same effect as tapping the scrim: `onClose` closes the picker and clears the search.
        Text(
            "Cancel",
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .clickable { onClose() }
                .padding(12.dp),
            color = Color(0xFF6B7280),
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Clears any earlier search before setting the picker's stop id, so the sheet for a new stop opens
 * with an empty query and no old results. The screen uses it for both the field tap and the
 * search-icon tap.
 */
internal fun openPicker(
    viewModel: CourierOrderViewModel,
    setPicker: (String) -> Unit,
    stopId: String
) {
    viewModel.clearLocationSearch()
    setPicker(stopId)
}
