/*
 * Callback that pushes the rewards route, given here as a literal string.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class NavigateRewards(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("rewards")
    }
}
