package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.RewardsScreen
import com.velvirex.userapp.ui.navigation.Screen

/**
 * Destination content for the rewards screen, sharing the wallet-gate pending route state with the
 * offers screen. The home callback pops back to the existing home entry and keeps it, with no
 * duplicate pushed.
 */
internal class RewardsRoute(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        RewardsScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateHome = { navController.navigate(Screen.Home.route) { popUpTo(Screen.Home.route) { inclusive = false }; launchSingleTop = true } },
            onNavigateOrderHistory = { navController.navigate(Screen.OrderHistory.route) },
            onNavigateWallet = { openWalletGate(authRepository, navController, walletGatePendingRoute) },
            onNavigateProfile = { navController.navigate("social_profile") },
            onNavigateRewards = NavigateRewards(navController),
            onNavigateSearch = { navController.navigate(Screen.OrderHistory.route) },
            onNavigateRefer = { navController.navigate("refer") },
        )
    }
}
