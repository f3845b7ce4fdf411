/*
 * Compose screens for the hotel booking flow: the discovery home, the search results, the
 * stay-details form, and the pieces the property page is built from. They share one
 * BookingViewModel. Its StateFlows (config, discoveryProperties, searchResults, isLoading,
 * selectedProperty) are collected as Compose state, while fields such as searchQuery,
 * categoryChip, checkIn, adults and roomCount are read directly and changed by the small action
 * objects handed to buttons and fields. Moving between screens is left to the navigation callbacks
 * passed in.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvirex.userapp.models.BookingDestination
import com.velvirex.userapp.models.BookingProperty
import com.velvirex.userapp.ui.home.HomeBottomNav

/** Hotel booking home: search, destinations, category chips, best offers and trending stays. */
@Composable
fun BookingHomeScreen(
    userName: String,
    onBack: () -> Unit,
    onSearch: () -> Unit,
    onServiceClick: () -> Unit,
    onBookNow: (String) -> Unit,
    onNotificationsClick: () -> Unit,
    onHomeClick: () -> Unit,
    onOrdersClick: () -> Unit,
    onWalletClick: () -> Unit,
    onSocialProfileClick: () -> Unit,
    onRewardsClick: () -> Unit,
    onRecentOrdersClick: () -> Unit,
    bookingVm: BookingViewModel,
) {
    // config stays null until it is loaded; destinations then fall back to an empty list through
    // orEmpty below.
    val config by bookingVm.config.collectAsState()
    // Read so the lists below are recomputed when the discovery catalogue arrives.
    bookingVm.discoveryProperties.collectAsState().value
    // Kept as the State object rather than unwrapped with by, and passed to the content builder in
    // that form.
    val loading = bookingVm.isLoading.collectAsState()
    // trim and then substringBefore(' ') keep the text before the first space, or the whole string
    // when there is no space: "  Mia Torres " gives "Mia". A blank userName gives an empty
    // firstName, and the greeting then leaves the name out.
    val firstName = userName.trim().substringBefore(' ')
    Scaffold(
        bottomBar = {
            HomeBottomNav(onHomeClick, onOrdersClick, onWalletClick, onSocialProfileClick, onRewardsClick, onRecentOrdersClick, selectedItem = "")
        },
        containerColor = BookingTheme.Background,
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            // BookingHomeLazyColumnContent returns a LazyListScope builder that is applied at once
            // with (this). Its arguments are positional, so their order must match its parameter
            // list. bestOffers(), filteredDiscovery() and topRated() are called again on each
            // recomposition, which is why the discovery flow is read above.
            BookingHomeLazyColumnContent(
                config?.destinations.orEmpty(), bookingVm.bestOffers(), bookingVm.filteredDiscovery(), bookingVm,
                bookingVm.topRated(), onBack, onNotificationsClick,
                if (firstName.isBlank()) "Where to next?" else "Hi $firstName, where to next?",
                onSearch, { onServiceClick() }, listOf("All hotels", "Best offers", "Trending"), loading, onBookNow,
            )(this)
        }
    }
}

/**
 * Blue header with back, greeting and notification buttons over a search field. The field is
 * controlled: it shows viewModel.searchQuery, and typed text appears only after SearchQueryAction
 * stores it there. The trailing search button is built by SearchIconButton with onSearch.
 */
@Composable
internal fun BookingHomeHeader(
    onBackClick: () -> Unit,
    onNotificationClick: () -> Unit,
    greeting: String,
    viewModel: BookingViewModel,
    onSearch: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().background(BookingTheme.Blue).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White) }
            // weight(1f) gives the greeting all the space between the two icon buttons, which
            // keeps the buttons at the edges.
            Text(greeting, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            IconButton(onClick = onNotificationClick) { Icon(Icons.Default.Notifications, "Notifications", tint = Color.White) }
        }
        OutlinedTextField(
            value = viewModel.searchQuery,
            onValueChange = SearchQueryAction(viewModel),
            placeholder = { Text("Search hotels") },
            trailingIcon = { SearchIconButton(viewModel, onSearch) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color.White),
        )
    }
}

/**
 * Destination chips are never drawn as selected; a tap goes straight to onClick.
 */
@Composable
internal fun DestinationChip(destination: BookingDestination, onClick: () -> Unit) {
    BookingChip(destination.name, false, onClick)
}

/**
 * A single pill is used for destinations and categories; selected switches to a blue background
 * with white text. clip comes before background and clickable so both follow the rounded shape,
 * and padding comes last so the tap area includes it.
 */
@Composable
private fun BookingChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        label,
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(if (selected) BookingTheme.Blue else Color.White)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        color = if (selected) Color.White else BookingTheme.TextPrimary,
        fontSize = 13.sp,
    )
}

/**
 * Each chip is selected when its label equals viewModel.categoryChip. A ChipAction is built for
 * each chip, so every tap carries its own label.
 */
@Composable
internal fun BookingCategoryChips(chips: List<String>, viewModel: BookingViewModel) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        items(chips) { chip -> BookingChip(chip, chip == viewModel.categoryChip, ChipAction(viewModel, chip)) }
    }
}

/**
 * A catalogError message takes the place of the generic no-match text; "Try again" runs
 * LoadDiscoveryAction.
 */
@Composable
internal fun BookingEmptyState(viewModel: BookingViewModel) {
    Column(Modifier.fillMaxWidth().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(viewModel.catalogError ?: "No hotels match your search.", color = BookingTheme.TextSecondary)
        TextButton(onClick = LoadDiscoveryAction(viewModel)) { Text("Try again") }
    }
}

/**
 * The weighted title pushes "See all" to the right edge.
 */
@Composable
internal fun SectionHeader(title: String, onMore: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        TextButton(onClick = onMore) { Text("See all", color = BookingTheme.Blue) }
    }
}

/**
 * "★".repeat(starRating) draws one star per point, so starRating 4 with score 8.6 and 120 reviews
 * reads "★★★★ · 8.6 (120 reviews)". starRating must not be negative, because repeat throws
 * IllegalArgumentException for a negative count.
 */
@Composable
internal fun DiscoveryPropertyCard(property: BookingProperty, modifier: Modifier, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = BookingTheme.CardBg),
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(property.name, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            Text(property.address.orEmpty(), color = BookingTheme.TextSecondary, fontSize = 12.sp)
            Text("${"★".repeat(property.starRating)} · ${property.reviewScore} (${property.reviewCount} reviews)", fontSize = 12.sp)
            // The price line appears only when priceFrom is non-null. toInt drops the fraction, so
            // 4599.9 shows as "From BDT 4599 / night".
            property.priceFrom?.let { Text("From BDT ${it.toInt()} / night", color = BookingTheme.Blue, fontWeight = FontWeight.Bold) }
        }
    }
}

/** Hotels found for the chosen destination and dates. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BookingResultsScreen(
    onBack: () -> Unit,
    onSelectProperty: (String) -> Unit,
    viewModel: BookingViewModel,
) {
    // Both flows are collected with by, so any change recomposes the whole results screen.
    val results by viewModel.searchResults.collectAsState()
    val loading by viewModel.isLoading.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(viewModel.destinationName.ifBlank { "Hotels" }, fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsBookingResultsScreen.lambda_1) },
            )
        },
        containerColor = BookingTheme.Background,
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Loading takes priority: while isLoading is true the spinner hides any earlier
            // results. The empty message appears only after loading ends, and a catalogError is
            // shown in place of "No hotels found.".
            if (loading) {
                CircularProgressIndicator(Modifier.align(Alignment.Center), color = BookingTheme.Blue)
            } else if (results.isEmpty()) {
                Text(viewModel.catalogError ?: "No hotels found.", Modifier.align(Alignment.Center), color = BookingTheme.TextSecondary)
            } else {
                LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The first item is a summary line of the dates and guest count. The property
                    // cards after it are keyed by id, so rows keep their identity when the list
                    // changes; ids must be unique, or LazyColumn throws.
                    item { Text("${viewModel.checkIn} → ${viewModel.checkOut} · ${viewModel.guests} guests", color = BookingTheme.TextSecondary) }
                    items(results, key = { it.id }) { p ->
                        DiscoveryPropertyCard(p, Modifier.fillMaxWidth(), PropertyClickAction(onSelectProperty, p))
                    }
                }
            }
        }
    }
}

/** Stay details: dates, guests and rooms, before the room list is loaded. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BookingDataScreen(
    onBack: () -> Unit,
    onNext: () -> Unit,
    viewModel: BookingViewModel,
) {
    // selectedProperty can be null, and the title then falls back to "Your stay".
    val property by viewModel.selectedProperty.collectAsState()
    // pickDates is held by remember, so it resets when the screen leaves composition; it decides
    // whether the date dialog is shown.
    var pickDates by remember { mutableStateOf(false) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(property?.name ?: "Your stay", fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } },
            )
        },
        bottomBar = {
            Button(
                onClick = onNext,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = BookingTheme.Blue),
            ) { Text("Choose a room") }
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Column(Modifier.fillMaxWidth().clickable { pickDates = true }.padding(vertical = 8.dp)) {
                Text("Dates", color = BookingTheme.TextSecondary, fontSize = 12.sp)
                Text("${viewModel.checkIn} → ${viewModel.checkOut} (${viewModel.nights()} nights)", fontWeight = FontWeight.SemiBold)
            }
            // The adults minus button is written inline and only subtracts while adults is above
            // 1, so this button cannot take the count below one.
            BookingStepper("Adults", viewModel.adults, { if (viewModel.adults > 1) viewModel.adults -= 1 }, AddAdultAction(viewModel))
            BookingStepper("Children", viewModel.children, RemoveChildAction(viewModel), AddChildAction(viewModel))
            BookingStepper("Rooms", viewModel.roomCount, RemoveRoomAction(viewModel), AddRoomAction(viewModel))
        }
    }
    // The picker state is created inside this branch, so each time the dialog opens it starts from
    // the view model's current checkInMillis and checkOutMillis, not from an earlier choice that
    // was never confirmed.
    if (pickDates) {
        // Only OK writes back. Either selected millis value can be null when the user picked one
        // date or none, and setDateRange receives it as it is. Dismissing closes the dialog
        // without touching the view model.
        val state = rememberDateRangePickerState(viewModel.checkInMillis, viewModel.checkOutMillis)
        DatePickerDialog(
            onDismissRequest = { pickDates = false },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.setDateRange(state.selectedStartDateMillis, state.selectedEndDateMillis)
                    pickDates = false
                }) { Text("OK") }
            },
        ) { DateRangePicker(state, Modifier.height(480.dp)) }
    }
}

/**
 * A label, minus, count and plus; the callbacks decide any bounds. The count has a fixed 24dp
 * width, so the buttons do not shift when it changes between one and two digits.
 */
@Composable
private fun BookingStepper(label: String, count: Int, onMinus: () -> Unit, onPlus: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f), fontWeight = FontWeight.Medium)
        TextButton(onClick = onMinus) { Text("−", fontSize = 18.sp) }
        Text("$count", modifier = Modifier.width(24.dp), fontWeight = FontWeight.Bold)
        TextButton(onClick = onPlus) { Text("+", fontSize = 18.sp) }
    }
}

// ---- Property screen parts

@Composable
internal fun topBarTitle() {
    Text("Book a room", fontWeight = FontWeight.Bold)
}

@Composable
internal fun backIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
}

@Composable
internal fun topBarActions() {
}

/**
 * With no priceFrom the label is an empty string, and its weight still pushes "Book now" to the
 * right edge.
 */
@Composable
internal fun bookingBottomBar(onBookNow: () -> Unit, p: BookingProperty) {
    Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(p.priceFrom?.let { "From BDT ${it.toInt()} / night" } ?: "", Modifier.weight(1f), color = BookingTheme.Blue, fontWeight = FontWeight.Bold)
        Button(onClick = onBookNow, colors = ButtonDefaults.buttonColors(containerColor = BookingTheme.Blue)) { Text("Book now") }
    }
}

/**
 * Only the first image is shown here. A null or empty images list skips both the picture and its
 * spacer.
 */
@Composable
internal fun BookingPropertyHeader(p: BookingProperty) {
    Column(Modifier.padding(16.dp)) {
        p.images?.firstOrNull()?.let {
            AsyncImage(it, p.name, Modifier.fillMaxWidth().height(200.dp).clip(RoundedCornerShape(14.dp)), contentScale = ContentScale.Crop)
            Spacer(Modifier.height(12.dp))
        }
        Text(p.name, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(p.address.orEmpty(), color = BookingTheme.TextSecondary)
        Text("${"★".repeat(p.starRating)} · ${p.reviewScore} (${p.reviewCount} reviews)", color = BookingTheme.Yellow)
    }
}

/**
 * The selected tab is owned by the caller as a label string. indexOf returns -1 for a label not in
 * the list, and coerceAtLeast(0) then highlights "Details" even though no Tab reports itself
 * selected.
 */
@Composable
internal fun BookingPropertyTabs(p: BookingProperty, tab: MutableState<String>) {
    val tabs = listOf("Details", "Photos", "Reviews")
    TabRow(selectedTabIndex = tabs.indexOf(tab.value).coerceAtLeast(0), containerColor = Color.White) {
        tabs.forEach { t -> Tab(selected = tab.value == t, onClick = { tab.value = t }, text = { Text(t) }) }
    }
}

/**
 * Each photo is cropped to a fixed 240x160dp frame in a horizontal row.
 */
@Composable
internal fun BookingPropertyPhotos(imgs: List<String>) {
    LazyRow(contentPadding = PaddingValues(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(imgs) { AsyncImage(it, null, Modifier.width(240.dp).height(160.dp).clip(RoundedCornerShape(12.dp)), contentScale = ContentScale.Crop) }
    }
}

@Composable
internal fun BookingPropertyNoPhotos() {
    Text("No photos yet.", Modifier.padding(16.dp), color = BookingTheme.TextSecondary)
}

/**
 * The text puts the score on a scale of 10, for example "Rated 8.6 / 10 from 120 reviews".
 */
@Composable
internal fun BookingPropertyReviews(p: BookingProperty) {
    Text("Rated ${p.reviewScore} / 10 from ${p.reviewCount} reviews", Modifier.padding(16.dp))
}

/**
 * A tap anywhere on the block toggles aboutExpanded. When collapsed, take(3) keeps the first three
 * facilities and returns the whole list when it has fewer: five facilities show three collapsed
 * and five expanded.
 */
@Composable
internal fun BookingPropertyAbout(p: BookingProperty, aboutExpanded: MutableState<Boolean>) {
    Column(Modifier.padding(16.dp).clickable { aboutExpanded.value = !aboutExpanded.value }) {
        Text("Facilities", fontWeight = FontWeight.Bold)
        val facilities = if (aboutExpanded.value) p.facilities else p.facilities.take(3)
        facilities.forEach { Text("• $it", color = BookingTheme.TextSecondary) }
    }
}
