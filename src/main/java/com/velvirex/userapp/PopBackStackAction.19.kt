/*
 * Callable action that pops the current top entry off the controller's back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class PopBackStackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
