/*
 * Callback that pops the current top entry off the navigation back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class PopBackStackA(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
