/*
 * No-argument callback that pushes the "add_card" route onto the controller.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class NavigateToAddCardAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("add_card")
    }
}
