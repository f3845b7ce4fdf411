/*
 * Shows the technician landing screen as a navigation destination and turns each
 * CleanerLandingScreen callback into a route change on the shared NavHostController. HomeViewModel
 * supplies the user shown on screen, and wallet taps go to openWalletGate along with the
 * pending-route state that the caller owns.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.cleaner.CleanerLandingScreen
import com.velvirex.userapp.ui.cleaner.CleanerViewModel
import com.velvirex.userapp.ui.home.HomeViewModel
import com.velvirex.userapp.ui.navigation.Screen

/**
 * walletGatePendingRoute is state owned outside this class and is passed unchanged to
 * openWalletGate.
 */
class CleanerLandingDestination(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>
) {
    /**
     * The AnimatedContentScope receiver matches a navigation composable's content lambda.
     * backStackEntry is never read, so route arguments are not used here.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Home-service view model for the technician flow.
        val techVm: CleanerViewModel = rememberHomeServiceVm("technician")
        val homeVm: HomeViewModel = viewModel()
        // collectAsState recomposes the screen each time user emits, so homeUser holds the latest
        // value.
        val homeUser by homeVm.user.collectAsState()
        // Category and promo taps open the same listing route, and the upgrade action reuses the
        // order history route.
        CleanerLandingScreen(
            user = homeUser,
            onBackClick = { navController.popBackStack() },
            onCategoryClick = { categoryId ->
                navController.navigate("technician_listing/$categoryId")
            },
            onServiceClick = { packageId ->
                navController.navigate("technician_detail/$packageId")
            },
            onBookService = { navController.navigate("technician_location") },
            onPromoClick = { categoryId ->
                navController.navigate("technician_listing/$categoryId")
            },
            onHomeClick = {
                navController.navigate(Screen.Home.route) {
                    // Pops everything above Home but keeps Home itself. launchSingleTop then stops
                    // a second Home from being pushed when Home is already on top.
                    popUpTo(Screen.Home.route) { inclusive = false }
                    launchSingleTop = true
                }
            },
            onOrdersClick = { navController.navigate(Screen.OrderHistory.route) },
            onWalletClick = { openWalletGate(authRepository, navController, walletGatePendingRoute) },
            onProfileClick = { navController.navigate("social_profile") },
            onChatClick = { navController.navigate(Screen.ChatList.route) },
            onNotificationClick = { navController.navigate(Screen.Notifications.route) },
            onRewardsClick = { navController.navigate("rewards") },
            onUpgradeClick = { navController.navigate(Screen.OrderHistory.route) },
            viewModel = techVm,
        )
    }
}
