/*
 * Decrement handler for children that keeps the count at zero or above.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableIntState

internal class TicketBookingScreenKt_TicketBookingScreen_20_1_6_1_3_1(
    private val childCount: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        // For example, 1 becomes 0, and at 0 the click does nothing.
        if (childCount.intValue > 0) childCount.intValue = childCount.intValue - 1
    }
}
