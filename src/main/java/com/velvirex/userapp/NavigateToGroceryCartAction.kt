/*
 * Navigates to the grocery_cart route when invoked, usable wherever a no-argument callback is
 * expected.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class NavigateToGroceryCartAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("grocery_cart")
    }
}
