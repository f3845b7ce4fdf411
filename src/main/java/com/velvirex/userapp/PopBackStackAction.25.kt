/*
 * Back callback that pops the top destination off the NavHostController back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class PopBackStackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack();
    }
}
