/*
 * Navigates to location_selection/ followed by the title given at construction, so the title
 * "Home" gives location_selection/Home.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class LocationSelectionAction(private val navController: NavHostController, private val title: String) : (String) -> Unit {
    override fun invoke(route: String) {
        navController.navigate("location_selection/$title")
    }
}
