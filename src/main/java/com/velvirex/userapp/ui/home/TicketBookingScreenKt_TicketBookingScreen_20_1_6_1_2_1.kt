/*
 * Increment handler for adults that adds one to the shared count.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableIntState

internal class TicketBookingScreenKt_TicketBookingScreen_20_1_6_1_2_1(
    private val adultCount: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        // For example, 3 becomes 4, and the state write recomposes its readers.
        adultCount.intValue = adultCount.intValue + 1
    }
}
