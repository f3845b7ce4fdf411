/*
 * Click handler that pushes the order history screen onto the current back stack without popping
 * anything.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateOrderHistoryAction(private val navController: NavHostController) : Function0<Unit> {

    override fun invoke() {
        navController.navigate(Screen.OrderHistory.route)
    }
}
