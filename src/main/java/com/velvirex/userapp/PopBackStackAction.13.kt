/*
 * Pops the top back stack entry when invoked as a no-argument callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

private class PopBackStackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
