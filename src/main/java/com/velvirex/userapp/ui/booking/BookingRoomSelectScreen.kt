/*
 * Shows a list of rooms for one property and lets the user pick one. Entering the screen, or
 * changing `propertyId`, asks the view model to load rooms, and the list is drawn from the view
 * model's `rooms` and `isLoading` flows. A placeholder list of skeleton rows appears only while
 * loading with no rooms yet; otherwise a lazy list of cards is shown. Tapping a card records that
 * room in the view model and then calls `onContinue`.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.BookingRoom
import com.velvirex.userapp.ui.components.ListRowSkeletonList

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BookingRoomSelectScreen(
    propertyId: String,
    onBackClick: () -> Unit,
    onContinue: () -> Unit,
    viewModel: BookingViewModel
) {
    val rooms by viewModel.rooms.collectAsState()
    val loading by viewModel.isLoading.collectAsState()

    // Keyed on `propertyId`, so `loadRooms` runs when the screen first appears and again only if
    // the id changes, not on every recomposition.
    LaunchedEffect(propertyId) { viewModel.loadRooms(propertyId) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Select a Room", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            painter = painterResource(id = android.R.drawable.ic_menu_revert),
                            contentDescription = "Back"
                        )
                    }
                }
            )
        }
    ) { pad ->
        if (loading && rooms.isEmpty()) {
            // When a reload starts while rooms are already present, this branch is skipped and the
            // current list stays visible instead of the skeleton rows.
            Column(Modifier.fillMaxSize().padding(pad).padding(16.dp)) { ListRowSkeletonList(count = 5) }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(pad).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                items(rooms) { room ->
                    RoomCard(
                        room = room,
                        selected = room.id == viewModel.selectedRoom?.id,
                        onSelect = { viewModel.selectRoom(room); onContinue() }
                    )
                }
                // The empty message needs both conditions, so it never shows during a load, which
                // avoids a brief flash before rooms arrive.
                if (rooms.isEmpty() && !loading) {
                    item { Text("No rooms available for the selected dates.", color = BookingTheme.TextSecondary) }
                }
            }
        }
    }
}

@Composable
private fun RoomCard(room: BookingRoom, selected: Boolean, onSelect: () -> Unit) {
    // The whole card is the tap target; a selected card gets a tinted background plus a 2dp blue
    // border.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onSelect),
        colors = CardDefaults.cardColors(
            containerColor = if (selected) BookingTheme.BlueLight else BookingTheme.CardBg
        ),
        border = if (selected) BorderStroke(2.dp, BookingTheme.Blue) else null
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(room.name, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            // A null `bedType` still leaves an empty text line in place.
            Text(room.bedType ?: "", color = BookingTheme.TextSecondary, fontSize = 13.sp)
            Text("Up to ${room.maxGuests} guests · ${room.availableRooms} left", fontSize = 13.sp)
            Spacer(Modifier.height(8.dp))
            // `toInt()` drops any fraction, so a total of 4999.75 shows as "BDT 4999".
            Text(
                "BDT ${room.totalPrice.toInt()} for ${room.nights} nights",
                color = BookingTheme.Blue, fontWeight = FontWeight.Bold
            )
        }
    }
}
