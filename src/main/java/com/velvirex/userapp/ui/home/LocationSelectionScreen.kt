/*
 * Shows a map with a location card over it, where the user sets pickup and drop points, using
 * state held in RideViewModel. LocationSelectionScreen builds the map markers from the model's
 * pickup and drop coordinates. The card holds the address rows, a saved-locations shortcut and a
 * confirm button. Location permission is checked on the first composition and on each
 * current-location tap. With permission, the model fetches the current position as pickup; without
 * it, the system dialog opens and a grant leads to the same fetch. Saved locations collected from
 * the model appear in a bottom sheet, and choosing one fills the drop fields.
 */
package com.velvirex.userapp.ui.home

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.ui.map.VastMapScreen
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.ui.theme.textSecondary
import com.google.android.gms.maps.model.LatLng

/**
 * Navigation is left to the caller: onBackClick comes from the map's back control, and
 * onLocationSelected runs only from the confirm button, which needs a pickup address first.
 */
@Composable
fun LocationSelectionScreen(
    onBackClick: () -> Unit,
    onLocationSelected: () -> Unit,
    model: RideViewModel = viewModel()
) {
    val context = LocalContext.current
    val savedLocations by model.savedLocations.collectAsState()
    var showSavedSheet by remember { mutableStateOf(false) }
    // The check ignores case, so "water" and "WATER" also count. For water, the pickup row reads
    // as the depot and the drop row is not drawn.
    val isWater = model.serviceName.equals("Water", ignoreCase = true)

    // Determine labels based on service
    val pickupLabel = if (isWater) "Water Depot" else if (listOf("Technician","Cleaner","Cleaning","Booking","Branding").any { model.serviceName.equals(it, ignoreCase = true) }) "Your Location" else "Pickup Location"
    // Worked labels: serviceName "cleaning" gives "Your Location" and "Service Address". "Water"
    // gives "Water Depot", and its drop label is computed but never shown. Any other name, for
    // example "Ride", falls through to "Pickup Location" and "Drop Location".
    val dropLabel = if (isWater) "Delivery Location" else if (listOf("Technician","Cleaner","Cleaning","Booking","Branding").any { model.serviceName.equals(it, ignoreCase = true) }) "Service Address" else "Drop Location"

    // Location permission launcher
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // This runs only after the user answers the dialog. On denial nothing happens and the
            // pickup fields keep their current values.
            model.fetchCurrentLocationForPickup()
        }
    }

    // Check if we have location already, if not try to fetch
    LaunchedEffect(Unit) {
        // LaunchedEffect keyed on Unit runs once when the screen enters composition, not on each
        // recomposition.
        val hasPermission = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        // A pickupLat of exactly 0.0 is read as "no pickup yet", so an existing pickup is not
        // overwritten on return. Without permission nothing is requested here; the dialog only
        // appears after a current-location tap.
        if (hasPermission && model.pickupLat == 0.0) {
            model.fetchCurrentLocationForPickup()
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // A marker is passed only when both latitude and longitude are non-zero. For example,
        // (0.0, 36.8) yields null. The trailing lambda is the card passed as VastMapScreen's
        // content.
        VastMapScreen(
            pickupLoc = if (model.pickupLat != 0.0 && model.pickupLng != 0.0) LatLng(model.pickupLat, model.pickupLng) else null,
            dropLoc = if (model.dropLat != 0.0 && model.dropLng != 0.0) LatLng(model.dropLat, model.dropLng) else null,
            onBackClick = onBackClick,
            onCurrentLocationClick = {
                val hasPermission = ContextCompat.checkSelfPermission(
                    context, Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                if (hasPermission) model.fetchCurrentLocationForPickup()
                else locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            },
        ) {
            Card(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
            ) {
                // The pickup row's current-location button repeats the map button's logic: fetch
                // if permission is held, otherwise request it.
                Column(modifier = Modifier.padding(16.dp)) {
                    // Pickup row with use current button
                    LocationRow(
                        label = pickupLabel,
                        location = model.pickupAddress,
                        isPickup = true,
                        onClick = { /* pick pickup location */ },
                        showCurrentIcon = true,
                        onCurrentClick = {
                            val hasPermission = ContextCompat.checkSelfPermission(
                                context, Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                            if (hasPermission) model.fetchCurrentLocationForPickup()
                            else locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                        }
                    )
                    
                    Spacer(modifier = Modifier.height(4.dp))
                    HorizontalDivider(thickness = 1.dp, color = Color(0xFFF0F0F0))
                    Spacer(modifier = Modifier.height(8.dp))

                    // Drop row
                    if (!isWater) {
                        // Only non-water services get this row. The saved-locations sheet below
                        // writes drop fields whatever the service is.
                        LocationRow(
                            label = dropLabel,
                            location = model.dropAddress,
                            isPickup = false,
                            onClick = { /* pick drop location */ }
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        HorizontalDivider(thickness = 1.dp, color = Color(0xFFF0F0F0))
                        Spacer(modifier = Modifier.height(8.dp))
                    }

                    // Saved Locations shortcut
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth().clickable { showSavedSheet = true }.padding(vertical = 8.dp)
                    ) {
                        // The icon is decorative (null description), since the text beside it
                        // labels the clickable row.
                        Icon(Icons.Default.History, contentDescription = null, tint = Color(0xFF5B728A), modifier = Modifier.size(20.dp))
                        Spacer(Modifier.width(8.dp))
                        Text("Saved Locations", color = Color(0xFF5B728A), fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                    }

                    // Confirm is enabled only when pickupAddress is non-empty. The drop address is
                    // not checked, so a non-water service can confirm with no drop set.
                    Spacer(modifier = Modifier.height(16.dp))

                    // Confirm button
                    Button(
                        onClick = { onLocationSelected() },
                        modifier = Modifier.fillMaxWidth().height(54.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Black),
                        enabled = model.pickupAddress.isNotEmpty()
                    ) {
                        Text("Confirm Locations", fontWeight = FontWeight.Bold, fontSize = 16.sp)
                    }
                }
            }
        }
    }

    // Saved locations bottom sheet
    if (showSavedSheet) {
        // Dismissing the sheet clears showSavedSheet, which removes the sheet from composition on
        // the next pass.
        ModalBottomSheet(
            onDismissRequest = { showSavedSheet = false }
        ) {
            LazyColumn(modifier = Modifier.padding(16.dp)) {
                item { Text("Recent Locations", fontWeight = FontWeight.Bold, fontSize = 16.sp, modifier = Modifier.padding(bottom = 12.dp)) }
                // The header item is always present. The empty message is added only when the
                // collected list has no entries.
                if (savedLocations.isEmpty()) {
                    item { Text("No saved locations yet", color = Color.Gray, fontSize = 14.sp) }
                }
                // At most the first 10 saved locations are listed. Selecting one sends a null
                // address as "" and null coordinates as 0.0, which the map then treats as no drop
                // marker. The address goes through setDropAddress while the coordinates are
                // assigned directly, and then the sheet closes.
                items(savedLocations.take(10)) { loc ->
                    SavedLocationRow(location = loc, onClick = {
                        model.setDropAddress(loc.address ?: "")
                        model.dropLat = loc.latitude ?: 0.0
                        model.dropLng = loc.longitude ?: 0.0
                        showSavedSheet = false
                    })
                }
            }
        }
    }
}

/**
 * The whole row is the click target. A missing name shows as "Saved", and the address is cut to
 * one line.
 */
@Composable
private fun SavedLocationRow(location: com.velvirex.userapp.models.SavedLocation, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Default.LocationOn, contentDescription = null, tint = primaryOrange)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(location.location_name ?: "Saved", fontWeight = FontWeight.Bold)
            Text(location.address ?: "", color = textSecondary, fontSize = 13.sp, maxLines = 1)
        }
    }
}
