package com.velvirex.userapp.ui.laundry

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SavedLocation

/** Click action that applies a saved place to pickup or delivery and closes the location sheet. */
internal class SelectLocationAction(
    private val viewModel: LaundryViewModel,
    private val location: SavedLocation,
    private val asPickup: Boolean,
    private val locationSheet: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.applySavedLocation(location, asPickup)
        locationSheet.value = null
    }
}
