/*
 * Handles payment success by clearing the shared booking state and then opening order_success for
 * the given order id.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.booking.BookingViewModel

internal class BookingPaymentSuccess(
    private val bookingVm: BookingViewModel,
    private val navController: NavHostController,
) : (String, String) -> Unit {
    override fun invoke(orderId: String, amount: String) {
        bookingVm.clearBooking()
        navController.navigate("order_success/$orderId") {
            // With inclusive = false, booking_service stays on the stack while every step above it
            // is dropped.
            popUpTo("booking_service") { inclusive = false }
        }
    }
}
