/*
 * Builds the cleaner landing screen by turning a NavHostController into one callback object per
 * navigation target. It passes these callbacks to CleanerLandingScreen together with the current
 * user from HomeViewModel and a view model keyed "cleaner". The wallet entry point also gets the
 * auth repository and the shared walletGatePendingRoute state, which this route only forwards and
 * never reads.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.cleaner.CleanerLandingScreen
import com.velvirex.userapp.ui.home.HomeViewModel

internal class CleanerLandingRoute(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val cleanerVm = rememberHomeServiceVm("cleaner")
        val homeVm: HomeViewModel = viewModel()
        // Reading .value during composition recomposes this route each time the user flow emits.
        val userState = homeVm.user.collectAsState().value
        // The arguments are positional, and many neighbours share the Function0 type, so
        // reordering them can bind callbacks to the wrong parameters without a type error.
        com.velvirex.userapp.ui.cleaner.CleanerLandingScreen(
            userState,
            PopBackStackAction(navController),
            NavigateCleanerListing(navController),
            NavigateCleanerDetail(navController),
            NavigateCleanerLocation(navController),
            NavigateCleanerListingSelected(navController),
            NavigateHome(navController),
            NavigateOrderHistoryAgain(navController),
            OpenWalletGateAction(authRepository, navController, walletGatePendingRoute),
            NavigateSocialProfile(navController),
            NavigateChatList(navController),
            NavigateNotifications(navController),
            NavigateRewards(navController),
            NavigateOrderHistory(navController),
            cleanerVm
        )
    }
}
