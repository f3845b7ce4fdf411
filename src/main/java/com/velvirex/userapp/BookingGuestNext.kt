/*
 * The guest step's continue callback navigates forward to the booking_review destination.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class BookingGuestNext(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate("booking_review") }
}
