/*
 * Renders each saved location as a clickable row in a lazy list. The class is itself a
 * LazyListScope builder function, so it can be passed as list content. Clicking a row runs
 * SelectLocationAction with the view model, that location, the asPickup flag and the shared sheet
 * state.
 */
package com.velvirex.userapp.ui.laundry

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

/** Builds the list of saved locations shown in [LaundryLocationSelectionScreen]. */
internal class SavedLocationsListContent(
    private val savedLocations: State<List<SavedLocation>>,
    private val viewModel: LaundryViewModel,
    private val asPickup: Boolean,
    private val locationSheet: MutableState<String?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Read the list once so the item count and the index lookups below use the same list.
        val saved = savedLocations.value
        // A null key means rows are identified by position. Every row gets content type null: with
        // three locations, indices 0 to 2 each map to null.
        lazyColumn.items(saved.size, null, LaundryItemContentTypeMapper({ null }, saved)) { index ->
                    val location = saved[index]
                    Column(
                        modifier =
                            Modifier.fillMaxWidth()
                                .clickable(onClick = SelectLocationAction(viewModel, location, asPickup, locationSheet))
                                .padding(vertical = 12.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // A missing name falls back to "Saved".
                        Text(text = location.location_name ?: "Saved", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        // A missing address still renders an empty second line.
                        Text(text = location.address ?: "", color = Color.Gray, fontSize = 12.sp)
                    }
                }
    }

}
