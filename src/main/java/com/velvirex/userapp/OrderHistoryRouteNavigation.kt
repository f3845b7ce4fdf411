/*
 * Callback that navigates to the order history route from Screen, making the same call as
 * OrderHistoryNavigation.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class OrderHistoryRouteNavigation(
    private val navController: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigate(Screen.OrderHistory.route)
    }
}
