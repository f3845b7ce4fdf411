/*
 * Pushes the order history route with default options, so repeated calls stack repeated entries.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateOrderHistory(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate(Screen.OrderHistory.route)
    }
}
