/*
 * Callback that pushes the Order History route on top of the current back stack, with no pop-up
 * options.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateToOrderHistory(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.OrderHistory.route)
    }
}
