/*
 * The room selection step's continue callback navigates forward to the booking_guest destination.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class BookingRoomSelectNext(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate("booking_guest") }
}
