/*
 * Callable that removes the top entry from the navigation back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class PopBackStackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
