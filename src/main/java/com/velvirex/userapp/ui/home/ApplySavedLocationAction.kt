/*
 * Applies a chosen saved location to the pickup or drop field through the view model, then closes
 * the location sheet.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.SavedLocation

internal class ApplySavedLocationAction(
    private val viewModel: RideViewModel,
    private val loc: SavedLocation,
    private val isPickup: Boolean,
    private val locationSheet: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.applySavedLocation(loc, isPickup)
        // The sheet is cleared only after the location has been applied.
        locationSheet.value = null
    }
}
