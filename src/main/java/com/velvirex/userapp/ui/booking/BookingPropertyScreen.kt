/*
 * Loads a property into the booking view model by id and renders its booking page from the model's
 * property and loading flows: a white top bar, a spinner or a scrolling content list, and a
 * book-now bar. The selected tab and the about-section expansion are held here and passed to the
 * list content, which reads and changes them.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HotTub
import androidx.compose.material.icons.filled.LocalParking
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.ui.components.MatchPageStatusBar

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BookingPropertyScreen(
    propertyId: String,
    onBackClick: () -> Unit,
    onBookNow: () -> Unit,
    viewModel: BookingViewModel
) {
    MatchPageStatusBar(Color.White, true)
    // collectAsState recomposes the screen whenever either flow emits a new value.
    val property by viewModel.selectedProperty.collectAsState()
    val loading by viewModel.isLoading.collectAsState()
    // remember keeps these across recompositions only, so they reset to "Details" and collapsed
    // when the screen leaves composition.
    val tab = remember { mutableStateOf("Details") }
    val aboutExpanded = remember { mutableStateOf(false) }

    // Keyed on propertyId, so the load runs once per id rather than on every recomposition.
    LaunchedEffect(propertyId) { viewModel.loadProperty(propertyId) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { topBarTitle() },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        backIcon()
                    }
                },
                actions = { topBarActions() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
            )
        },
        bottomBar = {
            property?.let { p ->
                Surface(color = Color.White, shadowElevation = 10.dp) { bookingBottomBar(onBookNow, p) }
            }
        },
        containerColor = Color.White
    ) { padding ->
        if (loading && property == null) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = BookingTheme.Blue)
            }
        } else {
            property?.let { p ->
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(padding).padding(bottom = 8.dp)
                ) {
                    // The call returns a function that is then applied to the LazyListScope
                    // receiver.
                    BookingPropertyLazyContent(p, tab, aboutExpanded)(this)
                }
            }
        }
    }
}

/**
 * Returns the fixed facility-to-icon pairs whose name appears, ignoring case, inside any amenity
 * string, in the fixed order of the list.
 */
private fun facilityIcons(amenities: List<String>): List<Pair<String, ImageVector>> {
    val all = listOf(
        "Wifi" to Icons.Default.Wifi,
        "Pets" to Icons.Default.Pets,
        "TV" to Icons.Default.Tv,
        "Parking" to Icons.Default.LocalParking,
        "Pool" to Icons.Default.HotTub
    )
    // For amenities ["Free WiFi", "Pool"], only Wifi and Pool are returned; if nothing matches,
    // such as for an empty list, all five pairs are returned.
    return all.filter { (facility, _) ->
        amenities.any { amenity ->
            amenity.contains(facility, ignoreCase = true) ||
            (facility == "Pool" && amenity.contains("pool", ignoreCase = true))
        }
    }.ifEmpty { all }
}
