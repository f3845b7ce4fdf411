/*
 * Pops the current destination off the back stack when run as a callback.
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
