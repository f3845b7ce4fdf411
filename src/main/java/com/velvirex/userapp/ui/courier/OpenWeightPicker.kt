/*
 * Writes WEIGHT into the picker state, replacing any previously open picker value.
 */
package com.velvirex.userapp.ui.courier

// Opens the weight picker
private class OpenWeightPicker(
    private val openPickerState: androidx.compose.runtime.MutableState<DetailsPicker?>,
) : () -> Unit {
    override fun invoke() {
        openPickerState.value = DetailsPicker.WEIGHT
    }
}
