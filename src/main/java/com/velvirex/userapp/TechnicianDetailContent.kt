/*
 * Shows the technician service detail screen for the serviceId from the navigation arguments,
 * reusing the cleaner detail UI with a view model requested under the "technician" key. Most
 * callbacks come from helper functions given the navigation controller. The wallet callback also
 * receives the auth repository and the pending-route state. The upgrade button goes straight to
 * order history.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.cleaner.CleanerDetailScreen
import com.velvirex.userapp.ui.navigation.Screen

/**
 * walletGatePendingRoute belongs to the caller and is only passed on to the wallet callback
 * helper.
 */
internal class TechnicianDetailContent(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // A route without a serviceId yields an empty id instead of failing.
        val id = backStackEntry.arguments?.getString("serviceId") ?: ""
        val vm = rememberHomeServiceVm("technician")
        CleanerDetailScreen(
            serviceId = id,
            onBackClick = technicianDetailAction1(navController),
            onBookNow = technicianDetailAction2(navController),
            onHomeClick = technicianDetailAction3(navController),
            onOrdersClick = technicianDetailAction4(navController),
            onWalletClick = technicianDetailAction5(authRepository, navController, walletGatePendingRoute),
            onProfileClick = technicianDetailAction6(navController),
            onRewardsClick = technicianDetailAction7(navController),
            onUpgradeClick = { navController.navigate(Screen.OrderHistory.route) },
            viewModel = vm
        )
    }
}
