package com.velvirex.userapp

import androidx.navigation.NavHostController

/**
 * Profile's add-address action: opens the location picker, where saved locations are kept.
 */
internal class ProfileAction3(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("location_selection")
    }
}
