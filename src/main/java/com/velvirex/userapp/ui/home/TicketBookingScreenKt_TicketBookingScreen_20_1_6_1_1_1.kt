/*
 * Decrement handler for adults that never lowers the count below one.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableIntState

internal class TicketBookingScreenKt_TicketBookingScreen_20_1_6_1_1_1(
    private val adultCount: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        // For example, 2 becomes 1, and at 1 nothing changes.
        if (adultCount.intValue > 1) adultCount.intValue = adultCount.intValue - 1
    }
}
