/*
 * Pops the navigation back stack once when invoked as a plain no-argument callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class BookingBackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
