/*
 * Composable route for the ride service screen that maps each of its callbacks to a navigation
 * action on the shared controller. Choosing any service opens the same ride_location route, since
 * the selected value is ignored. The wallet callback goes through openWalletGate with the shared
 * pending route state rather than navigating directly. Both history callbacks open the order
 * history screen.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.RideServiceScreen
import com.velvirex.userapp.ui.navigation.Screen

internal class RideServiceRoute(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        RideServiceScreen(
            onBack = { navController.popBackStack() },
            onServiceClick = { _ ->
                navController.navigate("ride_location")
            },
            onHomeClick = {
                navController.navigate(Screen.Home.route) {
                    // Pops back to the existing Home entry but keeps it, and launchSingleTop
                    // reuses that entry instead of adding a second Home on top.
                    popUpTo(Screen.Home.route) { inclusive = false }
                    launchSingleTop = true
                }
            },
            onRideHistoryClick = {
                navController.navigate(Screen.OrderHistory.route)
            },
            onWalletClick = {
                openWalletGate(
                    authRepository = authRepository,
                    navController = navController,
                    authPendingRoute = walletGatePendingRoute,
                )
            },
            onSocialProfileClick = {
                navController.navigate("social_profile")
            },
            onRewardsClick = {
                navController.navigate("rewards")
            },
            onHistoryClick = {
                navController.navigate(Screen.OrderHistory.route)
            },
        )
    }
}
