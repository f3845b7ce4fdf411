/*
 * Sets the parcel type state to the fixed label "Fragile" when invoked.
 */
package com.velvirex.userapp.ui.courier

private class SelectFragileParcel(
    private val parcelTypeState: androidx.compose.runtime.MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        parcelTypeState.value = "Fragile"
    }
}
