/*
 * Navigates to the grocery_service route when invoked, as a no-argument callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class GroceryHomeOrder(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() = navController.navigate("grocery_service")
}
