/*
 * Supplies the terms-and-conditions destination by rendering LegalTextScreen with the terms slug,
 * a fallback title and a string-resource body, wiring each callback to the shared nav controller.
 * Wallet clicks pass through openWalletGate with the auth repository and the pending-route state
 * received at construction, so that mutable state is shared with its other holders. Both the
 * upgrade and orders callbacks open order history.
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

class TermsScreenContent(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        LegalTextScreen(
            slug = "terms",
            titleFallback = "Terms & Condition",
            bodyRes = R.string.legal_terms_body,
            onBackClick = { navController.popBackStack() },
            onHomeClick = {
                navController.navigate(Screen.Home.route) {
                    // Pops back to Home without removing it; launchSingleTop then reuses that
                    // entry instead of stacking another Home.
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
