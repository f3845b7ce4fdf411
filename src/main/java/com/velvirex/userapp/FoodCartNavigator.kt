/*
 * Navigates to the fixed food_cart route each time it is invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class FoodCartNavigator(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("food_cart")
    }
}
