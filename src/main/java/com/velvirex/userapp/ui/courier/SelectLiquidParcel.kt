/*
 * Sets the parcel type state to the fixed label "Liquid" when invoked.
 */
package com.velvirex.userapp.ui.courier

private class SelectLiquidParcel(
    private val parcelTypeState: androidx.compose.runtime.MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        parcelTypeState.value = "Liquid"
    }
}
