/*
 * Click action that calls openPicker with this stop's id and a callback storing the given value in
 * showPickerFor.
 */
package com.velvirex.userapp.ui.courier

import androidx.compose.runtime.MutableState

private class OpenPickerAction(
    private val stop: CourierStopDraft,
    private val viewModel: CourierOrderViewModel,
    private val showPickerFor: MutableState<String?>,
) : () -> Unit {
    override fun invoke() = openPicker(viewModel, { showPickerFor.value = it }, stop.id)
}
