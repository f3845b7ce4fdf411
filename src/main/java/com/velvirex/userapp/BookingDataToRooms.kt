/*
 * Next action from booking data: loads rooms for the captured property id into the shared view
 * model, then opens booking_rooms/<id>.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.booking.BookingViewModel

internal class BookingDataToRooms(
    private val propertyId: String,
    private val navController: NavHostController,
    private val bookingVm: BookingViewModel
) : () -> Unit {
    override fun invoke() {
        // An id of "" or "  " skips both loading and navigation.
        if (propertyId.isBlank()) return
        bookingVm.loadRooms(propertyId)
        navController.navigate("booking_rooms/$propertyId")
    }
}
