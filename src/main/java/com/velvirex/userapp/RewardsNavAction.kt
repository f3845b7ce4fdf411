/*
 * Pushes the rewards route onto the back stack each time it is invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class RewardsNavAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke(): Unit {
        navController.navigate("rewards")
    }
}
