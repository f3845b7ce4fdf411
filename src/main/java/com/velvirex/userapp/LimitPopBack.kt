/*
 * Back callback for the limit screen that pops the top back stack entry.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class LimitPopBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
