/*
 * Navigates to the "add_card" route when run as a no-argument callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class AddCardAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("add_card")
    }
}
