package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.navigation.Screen

/** Use case: navigate to the order history list. SRP: callback impl. */
class NavigateOrderHistoryList(private val navController: NavHostController) : () -> Unit {
    /**
     * Same destination as NavigateOrderHistory, resolved through Screen.OrderHistory.route.
     */
    override fun invoke() = navController.navigate(Screen.OrderHistory.route)
}
