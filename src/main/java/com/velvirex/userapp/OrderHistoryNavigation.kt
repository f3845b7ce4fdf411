/*
 * Wraps navigation to order history in a callable object that callers invoke like a function.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

class OrderHistoryNavigation(private val navController: NavHostController) {
    operator fun invoke() {
        navController.navigate(Screen.OrderHistory.route)
    }
}
