package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.navigation.Screen

/** Use case: navigate to the order history list. SRP: callback impl. */
class NavigateOrderHistory(private val navController: NavHostController) : () -> Unit {
    /**
     * Same route as NavigateOrderHistoryList; each call pushes another back-stack entry.
     */
    override fun invoke() = navController.navigate(Screen.OrderHistory.route)
}
