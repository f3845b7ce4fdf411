/*
 * Builds the rows of a lazy list from the user's saved locations. Invoking the object with a
 * LazyListScope reads the current list from State and adds one full-width clickable Column per
 * entry, showing a bold name over a gray address. Each row's click handler is a
 * CleanerLocationSavedAction built from the shared viewModel, that row's location and the shared
 * sheet flag.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvirex.userapp.models.SavedLocation

private class SavedLocationsContent(
    private val savedLocations: State<List<SavedLocation>>,
    private val viewModel: CleanerViewModel,
    private val locationSheet: MutableState<Boolean>
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        // The list is read once, so the item count and every index lookup below use the same
        // snapshot.
        val savedLocations = this.savedLocations.value
        // With key set to null, rows are identified by position, not by a location id.
        lazyListScope.items(
            count = savedLocations.size,
            key = null,
            itemContent = { index ->
                val location = savedLocations[index]
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = CleanerLocationSavedAction(viewModel, location, locationSheet))
                        .padding(vertical = 12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null name falls back to the label "Saved".
                    Text(
                        text = location.location_name ?: "Saved",
                        fontWeight = FontWeight.Bold,
                        fontSize = 14.sp
                    )
                    // A null address renders as empty text rather than dropping the second Text.
                    Text(
                        text = location.address ?: "",
                        color = Color.Gray,
                        fontSize = 12.sp
                    )
                }
            }
        )
    }
}
