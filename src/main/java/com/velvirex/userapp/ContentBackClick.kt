/*
 * Callable back action that pops the top entry off the navigation back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class ContentBackClick(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
