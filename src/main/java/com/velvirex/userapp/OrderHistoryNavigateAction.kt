/*
 * Pushes the order history screen onto the back stack when this function-typed action is invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

class OrderHistoryNavigateAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.OrderHistory.route)
    }
}
