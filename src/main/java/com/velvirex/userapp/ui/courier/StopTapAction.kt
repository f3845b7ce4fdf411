/*
 * Tap action for a stop: a stop that has a location opens its details, while one without a
 * location opens the location picker instead.
 */
package com.velvirex.userapp.ui.courier

import androidx.compose.runtime.MutableState

private class StopTapAction(
    private val stop: CourierStopDraft,
    private val onOpenStopDetails: (String) -> Unit,
    private val viewModel: CourierOrderViewModel,
    private val showPickerFor: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        if (stop.hasLocation) {
            onOpenStopDetails(stop.id)
        } else {
            openPicker(viewModel, { showPickerFor.value = it }, stop.id)
        }
    }
}
