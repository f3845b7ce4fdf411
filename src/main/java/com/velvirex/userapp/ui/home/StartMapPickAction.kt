/*
 * Switches from the location sheet to picking on the map. It records the field being picked, shows
 * the picker, clears the search and closes the sheet.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class StartMapPickAction(
    private val isPickup: Boolean,
    private val viewModel: RideViewModel,
    private val mapPickMode: MutableState<String?>,
    private val showMapPick: MutableState<Boolean>,
    private val locationSheet: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        // These are the strings that MapPickTapHandler compares against to decide between pickup
        // and drop.
        mapPickMode.value = if (isPickup) "pickup" else "drop"
        showMapPick.value = true
        viewModel.clearLocationSearch()
        locationSheet.value = null
    }
}
