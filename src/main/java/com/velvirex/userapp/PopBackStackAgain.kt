/*
 * Another back callback, with the same effect as PopBackStackAction: it pops one destination.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class PopBackStackAgain(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
        return
    }
}
