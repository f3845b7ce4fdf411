/*
 * Wires HishabScreen's callbacks to navigation on navController. Order history, shop detail,
 * social profile and login go through requireAuth, with "Hishab" and the target route as arguments
 * and the navigation as the trailing lambda. The wallet goes through openWalletGate. Rewards, the
 * assistant and Home navigate directly. The login flag is cached and refreshed only when
 * authGateEpoch changes.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.HishabScreen
import com.velvirex.userapp.ui.navigation.Screen

@Composable
fun AnimatedContentScope.HishabComposable(
    navController          : NavHostController,
    authRepository         : AuthRepository,
    activity               : MainActivity,
    showAuthGateSheet      : MutableState<String?>,
    authGateEpoch          : MutableState<Int>,
    walletGatePendingRoute : MutableState<String?>,
    backStackEntry         : NavBackStackEntry,
) {
    // Reading .value during composition subscribes this composable to authGateEpoch, so a bump
    // recomposes it and ep, used as the remember key, invalidates the cached login check.
    val ep         = authGateEpoch.value
    // Login state is re-read whenever the auth gate epoch changes
    val isLoggedIn = remember(ep) { authRepository.isLoggedIn() }

    // onStartShopping pops up to and including Home before navigating there single-top, leaving
    // one Home entry. onLogin passes route "hishab" with an empty lambda, so it adds no navigation
    // of its own.
    HishabScreen(
        onBack = { navController.popBackStack() },
        onShopClick = { shop -> requireAuth(authRepository, activity, showAuthGateSheet, authGateEpoch, "Hishab", "hishab_detail/${shop.id}") { navController.navigate("hishab_detail/${shop.id}") } },
        onContactAdmin = { navController.navigate("ai_assistant") },
        onStartShopping = { navController.navigate(Screen.Home.route) { popUpTo(Screen.Home.route) { inclusive = true }; launchSingleTop = true } },
        onOrders = { requireAuth(authRepository, activity, showAuthGateSheet, authGateEpoch, "Hishab", Screen.OrderHistory.route) { navController.navigate(Screen.OrderHistory.route) } },
        onWallet = { openWalletGate(authRepository, navController, walletGatePendingRoute) },
        onSocialProfile = { requireAuth(authRepository, activity, showAuthGateSheet, authGateEpoch, "Hishab", "social_profile") { navController.navigate("social_profile") } },
        onRewards = { navController.navigate("rewards") },
        onNavigateOrders = { requireAuth(authRepository, activity, showAuthGateSheet, authGateEpoch, "Hishab", Screen.OrderHistory.route) { navController.navigate(Screen.OrderHistory.route) } },
        isLoggedIn = isLoggedIn,
        onLogin = { requireAuth(authRepository, activity, showAuthGateSheet, authGateEpoch, "Hishab", "hishab") {} },
    )
}
