/*
 * Navigates to one order's tracking screen and clears the screens above Home, so Back from
 * tracking returns to Home.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.navigation.Screen

internal class OrderTrackAction(private val navController: NavHostController, private val orderId: String) : () -> Unit {
    override fun invoke() {
        navController.navigate("order_track/$orderId") { popUpTo(Screen.Home.route) { inclusive = false } }
    }
}
