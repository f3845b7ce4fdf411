/*
 * Pushes the laundry_location_selection route onto the back stack each time it is invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class LaundryLocationNavAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke(): Unit {
        navController.navigate("laundry_location_selection")
    }
}
