/*
 * Builds the travel ticket search form: transport chips, origin and destination pickers, a journey
 * date and an optional return date, a class choice, passenger counts and a row of popular routes,
 * followed by a search button. Each form value starts from the view model's searchParams and then
 * lives in remembered state owned by this screen. Only a change of transport is written back to
 * the view model straight away; the other values are given to the search button's action together
 * with the view model. The selected transport drives loadPopular through a LaunchedEffect and
 * limits which classes are offered. The location sheet and the two date dialogs are drawn after
 * the Scaffold, each only while its own state is set.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.primaryOrange
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The map's insertion order fixes the order of the chips, and the first class in each list is the
 * one picked when that transport is chosen. getValue is used on this map below, so a transport
 * that is not a key here throws NoSuchElementException.
 */
private val TRANSPORT_CLASSES = linkedMapOf(
    "Bus" to listOf("AC", "Non-AC"),
    "Train" to listOf("AC", "Economy"),
    "Airplane" to listOf("Economy", "Business"),
    "Launch" to listOf("AC", "Economy"),
)

/** Travel ticket search: transport, route, dates, class and passengers, then the trip search. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TicketBookingScreen(
    viewModel: TicketViewModel,
    onNavigateBack: () -> Unit,
    onSearchResults: () -> Unit,
    onNavigateToOrders: () -> Unit,
    onNavigateToCart: () -> Unit,
    onNavigateToWallet: () -> Unit,
    onNavigateToSocialProfile: () -> Unit,
    onNavigateToDiscover: () -> Unit,
    onNavigateToSettings: () -> Unit,
) {
    val context = LocalContext.current
    // searchParams is read on every recomposition, but the remembered states below take their
    // values from it only on first composition, so later changes to it do not refill the fields.
    val p = viewModel.searchParams
    // Remembered so one formatter is reused. The pattern and the US locale keep the shown date
    // text the same whatever locale the device uses.
    val dateFormatter = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US) }
    val fromLocation = remember { mutableStateOf(p.from) }
    val toLocation = remember { mutableStateOf(p.to) }
    val fromSubLocation = remember { mutableStateOf(p.fromTerminal) }
    val toSubLocation = remember { mutableStateOf(p.toTerminal) }
    val selectedTransport = remember { mutableStateOf(p.transport) }
    val selectedClass = remember { mutableStateOf(p.travelClass) }
    // Both dates start null and show "Select date" until one is picked, because they are not read
    // from searchParams.
    val journeyDateMillis = remember { mutableStateOf<Long?>(null) }
    val returnDateMillis = remember { mutableStateOf<Long?>(null) }
    val isRoundTrip = remember { mutableStateOf(p.isRoundTrip) }
    val showJourneyDatePicker = remember { mutableStateOf(false) }
    val showReturnDatePicker = remember { mutableStateOf(false) }
    val adultCount = remember { mutableIntStateOf(p.adults) }
    val childCount = remember { mutableIntStateOf(p.children) }
    // A three-way flag: null means no location sheet is open, true means the origin is being
    // picked and false means the destination.
    val pickingFrom = remember { mutableStateOf<Boolean?>(null) }
    // Collected as Compose state, so any new popular list or loading flag from the view model
    // recomposes the screen.
    val popular = viewModel.popular.collectAsState()
    val loading = viewModel.loading.collectAsState()

    // This runs again whenever the selected transport changes, cancelling the previous run. The
    // first composition loads routes for the starting transport.
    LaunchedEffect(selectedTransport.value) { viewModel.loadPopular(selectedTransport.value) }

    Scaffold(
        topBar = { VelvirexTopBar(title = "Book tickets", onBackClick = onNavigateBack) },
        bottomBar = {
            HomeBottomNav(
                onHomeClick = onNavigateToOrders,
                onOrdersClick = onNavigateToCart,
                onWalletClick = onNavigateToWallet,
                onProfileClick = onNavigateToSocialProfile,
                onRewardsClick = onNavigateToDiscover,
                onUpgradeClick = onNavigateToSettings,
                selectedItem = "",
            )
        },
        containerColor = Color.White,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip for each key of TRANSPORT_CLASSES, with the current transport drawn as
                // selected.
                TRANSPORT_CLASSES.keys.forEach { transport ->
                    TicketChip(transport, transport == selectedTransport.value) {
                        selectedTransport.value = transport
                        // The class resets to the first class of the new transport. For example,
                        // leaving Airplane with Business selected and choosing Bus gives AC, so a
                        // class from another transport is never kept.
                        selectedClass.value = TRANSPORT_CLASSES.getValue(transport).first()
                        // Only the transport is pushed to the view model here; the other fields
                        // reach it through the search action.
                        viewModel.updateSearchParams { it.copy(transport = transport) }
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
            // A blank city shows the prompt text. The sub line holds the terminal or station name
            // and is hidden when blank.
            TicketField("From", fromLocation.value.ifBlank { "Select origin" }, fromSubLocation.value) { pickingFrom.value = true }
            Spacer(Modifier.height(8.dp))
            TicketField("To", toLocation.value.ifBlank { "Select destination" }, toSubLocation.value) { pickingFrom.value = false }
            Spacer(Modifier.height(8.dp))
            // The stored millis are shown in the dateFormatter pattern. Passing "" as sub means no
            // second line.
            TicketField("Journey date", journeyDateMillis.value?.let { dateFormatter.format(Date(it)) } ?: "Select date", "") {
                showJourneyDatePicker.value = true
            }
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(vertical = 8.dp)) {
                Text("Round trip", modifier = Modifier.weight(1f))
                // Turning the switch off only hides the return field; returnDateMillis keeps any
                // date already picked.
                Switch(checked = isRoundTrip.value, onCheckedChange = { isRoundTrip.value = it })
            }
            if (isRoundTrip.value) {
                TicketField(
                    "Return date",
                    returnDateMillis.value?.let { dateFormatter.format(Date(it)) } ?: "Select date",
                    "",
                    remember { TicketBookingScreenKt_TicketBookingScreen_20_1_4_4_1(isRoundTrip, showReturnDatePicker) },
                )
            }
            Spacer(Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Class choices come from the current transport's list, so changing the transport
                // changes these options.
                TRANSPORT_CLASSES.getValue(selectedTransport.value).forEach { className ->
                    val isSelected = className == selectedClass.value
                    Column(
                        Modifier
                            .clip(RoundedCornerShape(20.dp))
                            .background(if (isSelected) primaryOrange else Color(0xFFF3F4F6))
                            .clickable(onClick = TicketBookingScreenKt_TicketBookingScreen_20_1_5_1_1_1(className, selectedClass)),
                    ) { TicketBookingScreenKt_TicketBookingScreen_20_1_5_1_2(className, isSelected)() }
                }
            }
            Spacer(Modifier.height(16.dp))
            Card(
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFF9FAFB)),
                modifier = Modifier.fillMaxWidth(),
            ) { TicketBookingScreenKt_TicketBookingScreen_20_1_6(adultCount, childCount)(this) }
            Spacer(Modifier.height(16.dp))
            Text("Popular routes", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The row gets the popular list state and the four location states, so a route can
                // fill both ends of the trip.
                PopularRoutesRowContent(popular, fromLocation, fromSubLocation, toLocation, toSubLocation)(this)
            }
            Spacer(Modifier.height(24.dp))
            // The search action receives every form state, the formatter, the context and the view
            // model, plus onSearchResults. The button stays disabled while the view model reports
            // loading.
            Button(
                onClick = TicketBookingScreenKt_TicketBookingScreen_20_1_7(
                    context, dateFormatter, viewModel, journeyDateMillis, isRoundTrip, returnDateMillis,
                    fromLocation, toLocation, fromSubLocation, toSubLocation, selectedTransport, selectedClass,
                    adultCount, childCount, onSearchResults,
                ),
                enabled = !loading.value,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(26.dp),
                colors = ButtonDefaults.buttonColors(containerColor = primaryOrange),
            ) { Text("Search trips", fontWeight = FontWeight.Bold) }
        }
    }

    // The sheet is open only while pickingFrom is non-null. A chosen station writes its city to
    // the main field, and its terminal, or its name when the terminal is null, to the sub field.
    pickingFrom.value?.let { from ->
        TicketLocationSheet(
            title = if (from) "From" else "To",
            selectedName = if (from) fromLocation.value else toLocation.value,
            viewModel = viewModel,
            onDismiss = { pickingFrom.value = null },
            onSelect = { station ->
                (if (from) fromLocation else toLocation).value = station.city
                (if (from) fromSubLocation else toSubLocation).value = station.terminal ?: station.name
            },
        )
    }
    // Both dialogs use the same helper with their own flag and value, so confirming one never
    // writes the other date.
    TicketDatePicker(showJourneyDatePicker, journeyDateMillis)
    TicketDatePicker(showReturnDatePicker, returnDateMillis)
}

/**
 * Returns early while hidden, so the dialog and its picker state leave composition. Each time it
 * opens, new picker state starts at the stored date or, when there is none, at the current time.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TicketDatePicker(show: MutableState<Boolean>, millis: MutableState<Long?>) {
    if (!show.value) return
    val state = rememberDatePickerState(initialSelectedDateMillis = millis.value ?: System.currentTimeMillis())
    // Only OK writes the date; dismissing keeps the old one. selectedDateMillis can be null, and
    // confirming with no selection clears the stored date.
    DatePickerDialog(
        onDismissRequest = { show.value = false },
        confirmButton = {
            TextButton(onClick = {
                millis.value = state.selectedDateMillis
                show.value = false
            }) { Text("OK") }
        },
    ) { DatePicker(state = state) }
}

/**
 * A tappable pill. The selected chip uses primaryOrange with white text, and the others are grey
 * with black text.
 */
@Composable
private fun TicketChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        label,
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(if (selected) primaryOrange else Color(0xFFF3F4F6))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        color = if (selected) Color.White else Color.Black,
        fontSize = 13.sp,
    )
}

/**
 * A tappable box with a grey label, a bold value and an optional grey sub line that is drawn only
 * when sub is not blank.
 */
@Composable
private fun TicketField(label: String, value: String, sub: String, onClick: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFF9FAFB))
            .clickable(onClick = onClick)
            .padding(12.dp),
    ) {
        Text(label, color = Color.Gray, fontSize = 12.sp)
        Text(value, fontWeight = FontWeight.SemiBold)
        if (sub.isNotBlank()) Text(sub, color = Color.Gray, fontSize = 12.sp)
    }
}

/**
 * This row only draws the count and forwards taps. It neither stores the count nor limits it, so
 * any lower or upper bound is up to the callbacks.
 */
@Composable
internal fun PassengerStepperRow(label: String, hint: String, count: Int, onDecrement: () -> Unit, onIncrement: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.weight(1f)) {
            Text(label, fontWeight = FontWeight.Medium)
            Text(hint, color = Color.Gray, fontSize = 12.sp)
        }
        TextButton(onClick = onDecrement) { Text("−", fontSize = 18.sp) }
        Text("$count", modifier = Modifier.width(24.dp), fontWeight = FontWeight.Bold)
        TextButton(onClick = onIncrement) { Text("+", fontSize = 18.sp) }
    }
}

/**
 * price.toInt() truncates toward zero, so 450.9 is shown as ৳450.
 */
@Composable
internal fun PopularRouteCard(from: String, to: String, price: Double, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF7ED)),
    ) {
        Column(Modifier.padding(12.dp)) {
            Text("$from → $to", fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
            Text("From ৳${price.toInt()}", color = primaryOrange, fontSize = 12.sp)
        }
    }
}
