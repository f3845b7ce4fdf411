/*
 * Connects the branding landing screen's callbacks to navigation. Each tap pops the back stack,
 * navigates to a literal or Screen route, or passes the wallet tap to openWalletGate along with
 * the auth repository and the shared pending-route state.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.branding.BrandingLandingScreen
import com.velvirex.userapp.ui.navigation.Screen

@Suppress("LongParameterList")
@Composable
fun AnimatedContentScope.BrandingRouteContent(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    authRepository: AuthRepository,
    walletGatePendingRoute: MutableState<String?>
) {
    BrandingLandingScreen(
        viewModel = rememberBrandingVm(),
        onBackClick = { navController.popBackStack() },
        onPackClick = { packId ->
            navController.navigate("branding_brief/$packId")
        },
        onMyOrdersClick = { navController.navigate("branding_orders") },
        onHomeClick = {
            navController.navigate(Screen.Home.route) {
                // With inclusive false, entries above an existing Home entry are cleared but Home
                // itself stays, so going home does not stack another copy. launchSingleTop also
                // prevents a duplicate when Home is already on top.
                popUpTo(Screen.Home.route) { inclusive = false }
                launchSingleTop = true
            }
        },
        onOrdersClick = { navController.navigate(Screen.OrderHistory.route) },
        onWalletClick = {
            openWalletGate(authRepository, navController, walletGatePendingRoute)
        },
        onProfileClick = { navController.navigate("social_profile") },
        onRewardsClick = { navController.navigate("rewards") },
        onUpgradeClick = { navController.navigate(Screen.OrderHistory.route) }
    )
}
