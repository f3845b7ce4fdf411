/*
 * No-argument callback that applies its saved location through the view model, then closes the
 * location sheet by clearing the shared sheet flag.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.SavedLocation

internal class CleanerLocationSavedAction(
    private val viewModel: CleanerViewModel,
    private val location: SavedLocation,
    private val locationSheet: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.applySavedLocation(location)
        locationSheet.value = false
    }
}
