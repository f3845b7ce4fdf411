/*
 * Increment handler for children that adds one to the shared count.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableIntState

internal class TicketBookingScreenKt_TicketBookingScreen_20_1_6_1_4_1(
    private val childCount: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        // For example, 0 becomes 1, and rows reading intValue show the new value.
        childCount.intValue = childCount.intValue + 1
    }
}
