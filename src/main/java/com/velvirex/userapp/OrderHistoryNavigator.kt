/*
 * Navigates to order history with default options, so repeated calls can stack duplicate entries.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

private class OrderHistoryNavigator(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.OrderHistory.route)
    }
}
