/*
 * Book now action: pushes the booking_data destination onto the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class BookingPropertyToData(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("booking_data")
        return
    }
}
