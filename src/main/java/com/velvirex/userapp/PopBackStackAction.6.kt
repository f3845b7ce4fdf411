/*
 * Callback that pops the current destination off the controller's back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class PopBackStackAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
