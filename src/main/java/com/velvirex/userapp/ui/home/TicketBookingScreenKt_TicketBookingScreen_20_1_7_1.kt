/*
 * Search completion callback that ignores the Boolean result and always invokes onSearchResults.
 */
package com.velvirex.userapp.ui.home

internal class TicketBookingScreenKt_TicketBookingScreen_20_1_7_1(
    private val onSearchResults: () -> Unit,
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        onSearchResults()
    }
}
