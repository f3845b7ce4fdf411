/*
 * Click handler that opens the return date picker, but only while round trip mode is selected.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class TicketBookingScreenKt_TicketBookingScreen_20_1_4_4_1(
    private val isRoundTrip: MutableState<Boolean>,
    private val showReturnDatePicker: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        if (isRoundTrip.value) showReturnDatePicker.value = true
    }
}
