/*
 * OffersRoute is itself the destination's composable content, built with the controller, the
 * repository and the wallet-gate pending route it shares with other routes. Offer taps go through
 * PromotionNavigator.openStory, and the wallet tab goes through openWalletGate rather than opening
 * a route directly.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.OffersScreen
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.PromotionNavigator

/**
 * Destination content for the offers screen. A tapped offer is routed by PromotionNavigator; the
 * wallet tab opens the wallet gate instead of navigating directly.
 */
internal class OffersRoute(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // For Home, popping to the existing Home entry without removing it, together with
        // launchSingleTop, reuses that entry instead of pushing a copy; search and order history
        // open the same route.
        OffersScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateHome = { navController.navigate(Screen.Home.route) { popUpTo(Screen.Home.route) { inclusive = false }; launchSingleTop = true } },
            onNavigateOrderHistory = { navController.navigate(Screen.OrderHistory.route) },
            onOfferClick = { story -> PromotionNavigator.openStory(navController, story) },
            onNavigateWallet = { openWalletGate(authRepository, navController, walletGatePendingRoute) },
            onNavigateProfile = { navController.navigate("social_profile") },
            onNavigateRewards = NavigateRewards(navController),
            onNavigateSearch = { navController.navigate(Screen.OrderHistory.route) },
        )
    }
}
