/*
 * Supplies the privacy-policy destination by rendering LegalTextScreen with the privacy slug, a
 * fallback title and a string-resource body, and wires each of its callbacks to the shared nav
 * controller. Wallet clicks go through openWalletGate with the auth repository and the
 * pending-route state given at construction, so that mutable state is shared with anything else
 * holding it. Upgrade and orders both lead to order history.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.info.LegalTextScreen
import com.velvirex.userapp.ui.navigation.Screen

class PrivacyScreenContent(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        LegalTextScreen(
            slug = "privacy",
            titleFallback = "Privacy Policy",
            bodyRes = R.string.legal_privacy_body,
            onBackClick = { navController.popBackStack() },
            onHomeClick = {
                navController.navigate(Screen.Home.route) {
                    // Clears entries above Home but keeps Home itself; with launchSingleTop this
                    // avoids pushing a second Home copy.
                    popUpTo(Screen.Home.route) { inclusive = false }
                    launchSingleTop = true
                }
            },
            onOrdersClick = { navController.navigate(Screen.OrderHistory.route) },
            onWalletClick = { openWalletGate(authRepository, navController, walletGatePendingRoute) },
            onProfileClick = { navController.navigate("social_profile") },
            onRewardsClick = { navController.navigate("rewards") },
            onUpgradeClick = { navController.navigate(Screen.OrderHistory.route) },
        )
    }
}
