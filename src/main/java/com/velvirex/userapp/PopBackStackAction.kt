/*
 * Callable action that pops the top back stack entry of the given controller.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class PopBackStackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
