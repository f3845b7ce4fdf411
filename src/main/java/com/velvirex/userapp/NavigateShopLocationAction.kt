/*
 * Callback that navigates to the location-selection route with the fixed argument Shop.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

// Extracted from MainActivity.kt
class NavigateShopLocationAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate("location_selection/Shop") }
}
