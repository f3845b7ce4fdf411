/*
 * No-argument callback that pushes the order history route onto the back stack with default
 * options.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateOrderHistory(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.OrderHistory.route)
    }
}
