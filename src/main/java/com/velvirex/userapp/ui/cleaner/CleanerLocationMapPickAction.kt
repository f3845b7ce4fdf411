/*
 * No-argument callback that switches the location flow into map-pick mode, clears the view model's
 * location search, and closes the location sheet.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.runtime.MutableState

internal class CleanerLocationMapPickAction(
    private val viewModel: CleanerViewModel,
    private val mapPickMode: MutableState<Boolean>,
    private val locationSheet: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        mapPickMode.value = true
        viewModel.clearLocationSearch()
        locationSheet.value = false
    }
}
