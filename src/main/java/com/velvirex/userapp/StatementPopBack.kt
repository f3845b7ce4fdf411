/*
 * Back callback for the statement screen that pops the top back stack entry.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class StatementPopBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
