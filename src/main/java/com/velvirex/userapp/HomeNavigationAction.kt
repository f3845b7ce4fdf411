/*
 * Callback that navigates to the home route using the shared options, which clear the stack above
 * home and avoid stacking a second home entry.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class HomeNavigationAction(
    private val navController: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigate(Screen.Home.route, HomeNavigationOptions)
    }
}
