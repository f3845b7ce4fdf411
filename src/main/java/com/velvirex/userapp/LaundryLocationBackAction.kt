/*
 * Pops the navigation back stack when invoked, leaving location selection for whatever destination
 * lies beneath it.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class LaundryLocationBackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke(): Unit {
        navController.popBackStack()
    }
}
