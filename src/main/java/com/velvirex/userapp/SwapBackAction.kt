/*
 * Pops the navigation back stack once when called as a callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class SwapBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
