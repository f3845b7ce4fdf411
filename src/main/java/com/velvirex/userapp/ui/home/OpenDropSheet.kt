/*
 * Opens the location sheet for the drop field, after clearing old search results and reloading
 * saved locations.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class OpenDropSheet(
    private val viewModel: RideViewModel,
    private val locationSheet: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.clearLocationSearch()
        viewModel.reloadSavedLocations()
        locationSheet.value = "drop"
    }
}
