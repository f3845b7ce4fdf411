/*
 * Pushes the fixed cleaner_location route, so the resulting path carries no arguments.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class NavigateCleanerLocation(
    private val navController: NavHostController
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        navController.navigate("cleaner_location")
    }
}
