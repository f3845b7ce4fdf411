/*
 * The guest step's back callback pops the current back stack entry.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class BookingGuestBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.popBackStack() }
}
