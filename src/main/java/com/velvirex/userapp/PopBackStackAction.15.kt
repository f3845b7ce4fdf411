/*
 * Callback that returns to the previous destination by popping the current back stack entry.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class PopBackStackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
