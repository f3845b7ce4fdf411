/*
 * Fills a lazy column with one SavedLocationRow per saved location. Each row gets a
 * SavedLocationClick bound to the view model, its location and the sheet visibility state.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.velvirex.userapp.models.SavedLocation

/** Builds the lazy list of saved locations, one row per location. */
internal class SavedLocationsLazyListContent(
    private val savedLocations: State<List<SavedLocation>>,
    private val viewModel: RideViewModel,
    private val showSavedSheet: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The list is read once, so the count and each row's index refer to the same snapshot.
        val list = savedLocations.value
        // With no key, rows are identified by position. The content type lambda returns null for
        // every item.
        lazyColumn.items(
            count = list.size,
            key = null,
            contentType = ItemsContentTypeLambda({ null }, list),
            itemContent = { index ->
                val location = list[index]
                SavedLocationRow(
                    location,
                    SavedLocationClick(viewModel, location, showSavedSheet),
                )
            },
        )
    }
}
