/*
 * Opens a restaurant's menu by appending its id to the route: id 42 gives food_menu/42.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class FoodMenuNavigator(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(restaurantId: String) {
        navController.navigate("food_menu/$restaurantId")
    }
}
