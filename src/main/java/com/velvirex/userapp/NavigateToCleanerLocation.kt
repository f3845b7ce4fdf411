/*
 * Navigates to the cleaner location route when invoked, so it can be passed as a plain callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Opens the cleaner location screen. */
internal class NavigateToCleanerLocation(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("cleaner_location")
    }
}
