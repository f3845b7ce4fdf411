/*
 * Zero-argument function object that pops one entry off the controller's back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class PopBackStackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
