/*
 * The review step's continue callback navigates forward to the booking_payment destination.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class BookingReviewNext(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate("booking_payment") }
}
