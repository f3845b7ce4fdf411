/*
 * Click handler that returns to Home by popping everything above it.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateHomeAction(private val navController: NavHostController) : Function0<Unit> {

    override fun invoke() {
        navController.navigate(Screen.Home.route) {
            // Keeping Home with inclusive set to false, plus a single-top launch, means repeated
            // taps do not stack extra Home copies.
            popUpTo(Screen.Home.route) {
                inclusive = false
            }
            launchSingleTop = true
        }
    }
}
