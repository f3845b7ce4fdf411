/*
 * Pops the navigation back stack when invoked, as a no-argument callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class RouteBack(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
