/*
 * Shows the order-success screen for the orderId taken from the route arguments and offers
 * tracking through OrderTrackAction or a return to Home.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.OrderSuccessScreen
import com.velvirex.userapp.ui.navigation.Screen

class OrderSuccessDestination(private val navController: NavHostController) {

    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing argument bundle or orderId falls back to an empty string instead of null.
        val orderId = backStackEntry.arguments?.getString("orderId") ?: ""
        // popUpTo(0) with inclusive clears the whole back stack, so Back from Home cannot return
        // to this screen.
        OrderSuccessScreen(
            orderId = orderId,
            onTrackOrder = OrderTrackAction(navController, orderId),
            onBackToHome = {
                navController.navigate(Screen.Home.route) { popUpTo(0) { inclusive = true } }
            }
        )
    }
}
