/*
 * Click handler for a travel class chip that writes its captured class name into the shared
 * selected class state.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class TicketBookingScreenKt_TicketBookingScreen_20_1_5_1_1_1(
    private val className: String,
    private val selectedClass: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        selectedClass.value = className
    }
}
