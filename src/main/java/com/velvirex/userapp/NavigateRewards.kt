/*
 * Pushes the literal "rewards" route rather than a route taken from Screen.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class NavigateRewards(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("rewards")
    }
}
