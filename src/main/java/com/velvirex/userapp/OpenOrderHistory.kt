package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

/** Navigates to the order history after auth succeeds. */
internal class OpenOrderHistory(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Runs as OrdersAuth's success action once requireAuth lets the user through.
        navController.navigate(Screen.OrderHistory.route)
    }
}
