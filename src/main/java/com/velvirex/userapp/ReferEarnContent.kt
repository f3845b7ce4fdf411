package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.ReferEarnScreen
import com.velvirex.userapp.ui.navigation.Screen

/**
 * Nav graph content for the refer-and-earn destination.
 */
internal fun referEarnContent(
    navController: NavHostController,
    authRepository: AuthRepository,
    walletGatePendingRoute: MutableState<String?>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ReferEarnScreen(
        onNavigateBack = { navController.popBackStack() },
        onNavigateHome = { navController.navigate(Screen.Home.route) { popUpTo(Screen.Home.route) { inclusive = false }; launchSingleTop = true } },
        onNavigateOrderHistory = { navController.navigate(Screen.OrderHistory.route) },
        onNavigateWallet = { openWalletGate(authRepository, navController, walletGatePendingRoute) },
        onNavigateProfile = { navController.navigate("social_profile") },
        onNavigateRewards = { navController.navigate("rewards") },
        onNavigateSearch = { navController.navigate(Screen.OrderHistory.route) },
    )
}
