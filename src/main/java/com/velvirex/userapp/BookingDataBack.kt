/*
 * Back action for the booking data screen: pops one destination off the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class BookingDataBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
        return
    }
}
