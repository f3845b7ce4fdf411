/*
 * Callback that opens the same order history destination as NavigateOrderHistory, using the route
 * defined on Screen.OrderHistory.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateOrderHistoryAgain(
    private val navController: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        navController.navigate(Screen.OrderHistory.route)
    }
}
