/*
 * Callback that sends the user to Home with the shared Home navigation options applied.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateHome(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Home.route, HomeNavigateOptions)
    }
}
