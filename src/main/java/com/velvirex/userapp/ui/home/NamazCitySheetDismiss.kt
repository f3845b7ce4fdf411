/*
 * A dismiss callback that hides the city sheet by setting the shared showNamazCitySheet flag to
 * false.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class NamazCitySheetDismiss(
    private val showNamazCitySheet: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() {
        showNamazCitySheet.value = false
    }

}
