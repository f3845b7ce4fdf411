/*
 * Callback that pops the top destination off the navigation back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class PopBackStackFromCallAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
