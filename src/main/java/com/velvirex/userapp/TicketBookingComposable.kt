/*
 * Shows the ticket booking screen as a navigation destination and connects each of its callbacks
 * to a route on the shared NavHostController. The TicketViewModel comes from the activity's
 * ViewModelStore, so the ticket destinations built with the same activity share one instance and
 * its state. The wallet callback does not navigate itself; it passes the repository, the
 * controller and the pending-route state to openWalletGate.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.home.TicketBookingScreen
import com.velvirex.userapp.ui.home.TicketViewModel

class TicketBookingComposable(
    private val activity: MainActivity,
    private val navController: NavHostController,
    private val authRepository: com.velvirex.userapp.data.repository.AuthRepository,
    private val walletGatePendingRouteState: MutableState<String?>
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Because the activity owns this view model, it outlives this back stack entry and keeps
        // its state after the destination is popped.
        val ticketViewModel: TicketViewModel = viewModel(viewModelStoreOwner = activity)
        
        TicketBookingScreen(
            viewModel = ticketViewModel,
            onNavigateBack = { navController.popBackStack() },
            onSearchResults = TicketResultsNavigation(navController),
            onNavigateToOrders = {
                navController.navigate(com.velvirex.userapp.ui.navigation.Screen.Home.route) {
                    // This pops every entry above Home but keeps Home, so repeated trips do not
                    // grow the back stack.
                    popUpTo(com.velvirex.userapp.ui.navigation.Screen.Home.route) { inclusive = false }
                    // If Home is already on top, this stops a second copy of Home from being
                    // pushed.
                    launchSingleTop = true
                }
            },
            onNavigateToCart = { navController.navigate(com.velvirex.userapp.ui.navigation.Screen.OrderHistory.route) },
            onNavigateToWallet = {
                openWalletGate(authRepository, navController, walletGatePendingRouteState)
            },
            onNavigateToSocialProfile = { navController.navigate("social_profile") },
            onNavigateToDiscover = { navController.navigate("rewards") },
            onNavigateToSettings = { navController.navigate(com.velvirex.userapp.ui.navigation.Screen.OrderHistory.route) }
        )
    }
}
