/*
 * Callback that navigates to whatever route string the caller passes, using default options.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class NavigateRoute(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(str: String) {
        navController.navigate(str)
    }
}
