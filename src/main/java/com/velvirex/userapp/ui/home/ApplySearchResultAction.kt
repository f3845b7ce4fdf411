/*
 * Applies a picked search result to the pickup or drop field through the view model, then closes
 * the location sheet.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.LocationSearchResult

internal class ApplySearchResultAction(
    private val viewModel: RideViewModel,
    private val result: LocationSearchResult,
    private val isPickup: Boolean,
    private val locationSheet: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.applySearchResult(result, isPickup)
        // Setting the sheet state to null is what dismisses it.
        locationSheet.value = null
    }
}
