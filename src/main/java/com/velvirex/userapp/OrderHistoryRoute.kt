/*
 * Connects the order history screen to navigation, with each callback mapping a user action to a
 * route on the shared NavHostController. A tapped order is routed by its category, its id prefix
 * and its normalized status. The when branches are checked top to bottom, so the first match wins.
 * Courier orders also save an active session through ActiveCourierSession before navigating. The
 * wallet tab goes through openWalletGate together with walletGatePendingRoute.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.ActiveCourierSession
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.ui.orders.OrderHistoryScreen

import java.util.Locale

// Extracted from MainActivity.kt
class OrderHistoryRoute(
    private val navController: NavHostController,
    private val activity: MainActivity,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Example: an order with id #LAU12, status In Progress and a blank category gives
        // orderIdClean LAU12 and statusKey in_progress. It goes to laundry_track/LAU12, because
        // the laundry branch is checked before the ride branch.
        OrderHistoryScreen(
            onBack = { navController.popBackStack() },
            onNotifications = { navController.navigate(Screen.Notifications.route) },
            onOrderClick = { order ->
                val orderIdClean = order.orderId.trimStart('#')
                val statusKey = order.status.lowercase(Locale.ROOT).replace(' ', '_')
                val category = order.category?.lowercase(Locale.ROOT).orEmpty()
                val activeCourierStates = setOf("rider_assigned", "in_progress", "picked_up", "in_trip", "on_the_way", "accepted")
                when {
                    // Shop order detail
                    category == "shop" -> navController.navigate(Screen.ShopOrderDetail.createRoute(orderIdClean))
                    // Laundry track
                    category.contains("laundry") || orderIdClean.startsWith("LAU", true) || orderIdClean.startsWith("LND", true) ->
                        navController.navigate("laundry_track/$orderIdClean")
                    // Active courier trip
                    category == "courier" -> {
                        // A missing or blank status defaults to rider_assigned. The raw status,
                        // not the normalized statusKey, is saved and used to build the route.
                        val st = order.status?.takeIf { it.isNotBlank() } ?: "rider_assigned"
                        ActiveCourierSession.save(activity, orderIdClean, st)
                        navController.navigate(ActiveCourierSession.destinationRoute(orderIdClean, st))
                    }
                    // Active ride
                    !order.isCancelled && activeCourierStates.contains(statusKey) &&
                        (category == "ride" || category.isBlank()) ->
                        navController.navigate("ride_active/$orderIdClean")
                    // Wallet recharge — no navigation
                    category == "recharge" -> { }
                    // Everything else — generic order details
                    else -> navController.navigate("order_details/$orderIdClean")
                }
            },

            onHome = {
                navController.navigate(Screen.Home.route) {
                    // Pops back to the existing Home entry but keeps it, and launchSingleTop stops
                    // a second Home copy from being stacked on top.
                    popUpTo(Screen.Home.route) { inclusive = false }
                    launchSingleTop = true
                }
            },
            onOrders = { /* already on orders */ },
            onWallet = { openWalletGate(authRepository, navController, walletGatePendingRoute) },
            onProfile = { navController.navigate("social_profile") },
            onRewards = { navController.navigate("rewards") },
            { }
        )
    }
}
