/*
 * Back handler that pops one back-stack entry and ignores the returned success flag.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class RideOnBack(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
