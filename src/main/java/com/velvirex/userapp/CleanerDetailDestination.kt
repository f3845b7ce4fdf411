/*
 * Renders the cleaner detail screen for a back-stack entry. It reads the service id argument, gets
 * a view model keyed by "cleaner", and binds each screen callback to a small navigation object
 * built from the held controller. The wallet callback also receives the auth repository and the
 * pending-route state, which are handed on to the wallet gate.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.cleaner.CleanerDetailScreen

/** Use case: cleaner detail screen. SRP: route argument + cleaner view model + CleanerDetailScreen. */
class CleanerDetailDestination(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or a missing serviceId key both give an empty id instead of
        // null, so the screen always receives a String.
        val serviceId = backStackEntry.arguments?.getString("serviceId") ?: ""
        val model = rememberHomeServiceVm("cleaner")
        // onOrdersClick and onUpgradeClick both navigate to the same order history route.
        CleanerDetailScreen(
            serviceId = serviceId,
            onBackClick = CleanerDetailBack(navController),
            onBookNow = CleanerDetailNext(navController),
            onHomeClick = CleanerDetailAlt(navController),
            onOrdersClick = NavigateOrderHistory(navController),
            onWalletClick = OpenWalletGate(authRepository, navController, walletGatePendingRoute),
            onProfileClick = NavigateSocialProfile(navController),
            onRewardsClick = NavigateRewards(navController),
            onUpgradeClick = NavigateOrderHistoryList(navController),
            viewModel = model,
        )
    }
}
