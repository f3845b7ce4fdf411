/*
 * Callable object that pops one entry off the navigation back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class PopBackStackAction(private val navController: NavHostController) {
    operator fun invoke() {
        navController.popBackStack()
    }
}
