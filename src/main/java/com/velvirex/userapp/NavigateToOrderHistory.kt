/*
 * Callable that pushes the order history route onto the back stack, adding a new entry each run.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

private class NavigateToOrderHistory(val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate(Screen.OrderHistory.route) }
}
