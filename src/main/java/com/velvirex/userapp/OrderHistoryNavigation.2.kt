/*
 * Callback that navigates to the order history route from Screen without extra navigation options.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class OrderHistoryNavigation(
    private val navController: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigate(Screen.OrderHistory.route)
    }
}
