/*
 * Pushes the order history route without popping anything, so going back returns to the calling
 * screen.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.navigation.Screen

private class WaterShopOrderHistory(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.OrderHistory.route)
    }
}
