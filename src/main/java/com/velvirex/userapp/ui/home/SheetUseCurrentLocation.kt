/*
 * From inside the location sheet, starts the current-location flow through the shared helper. It
 * then clears the search results and closes the sheet.
 */
package com.velvirex.userapp.ui.home

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class SheetUseCurrentLocation(
    private val viewModel: RideViewModel,
    private val context: Context,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<String,
        Boolean>,
    private val locationSheet: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        useCurrentLocation(context, viewModel, locationPermissionLauncher)
        // Clearing happens after the helper is called, so the sheet closes with an empty search.
        viewModel.clearLocationSearch()
        locationSheet.value = null
    }
}
