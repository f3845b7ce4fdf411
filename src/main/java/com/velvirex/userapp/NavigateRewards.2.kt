package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Use case: navigate to rewards. SRP: callback impl. */
class NavigateRewards(private val navController: NavHostController) : () -> Unit {
    /**
     * Raw string route; an unregistered route makes navigate throw.
     */
    override fun invoke() = navController.navigate("rewards")
}
