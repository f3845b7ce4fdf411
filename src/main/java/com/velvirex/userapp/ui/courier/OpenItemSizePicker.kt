/*
 * Sets the shared open-picker state to ITEM_SIZE, replacing whichever picker was open before.
 */
package com.velvirex.userapp.ui.courier

// Opens the item size picker
private class OpenItemSizePicker(
    private val openPickerState: androidx.compose.runtime.MutableState<DetailsPicker?>,
) : () -> Unit {
    override fun invoke() {
        openPickerState.value = DetailsPicker.ITEM_SIZE
    }
}
