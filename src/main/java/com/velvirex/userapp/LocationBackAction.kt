/*
 * Pops the current destination off the controller's back stack when invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class LocationBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
