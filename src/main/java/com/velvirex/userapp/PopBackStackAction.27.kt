/*
 * Wraps popBackStack as a no-argument function value for callback parameters.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class PopBackStackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
