/*
 * The room selection step's back callback pops the current entry off the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class BookingRoomSelectBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.popBackStack() }
}
