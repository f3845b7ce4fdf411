/*
 * Pushes the rewards route with default navigation options when invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class RewardsNavigateAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("rewards")
    }
}
