/*
 * Callable that pushes the literal "rewards" route onto the navigation stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

private class NavigateToRewards(val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate("rewards") }
}
