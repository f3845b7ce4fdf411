/*
 * Shows the booking home screen inside a navigation graph and maps each of its callbacks to a
 * navigation step. The booking view model comes from the "booking_service" back-stack entry when
 * that entry exists, else from the current entry, so screens under the same owner get one
 * instance. Search and service clicks run a search on that view model before opening the results
 * route. Wallet clicks go through openWalletGate with the injected repository and the shared
 * pending-route state.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.booking.BookingHomeScreen
import com.velvirex.userapp.ui.booking.BookingViewModel
import com.velvirex.userapp.ui.navigation.Screen

internal class BookingHomeRoute(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Share the view model with the "booking_service" entry when it is on the back stack.
        val bookingServiceEntry = remember(entry) {
            // getBackStackEntry throws when the route is not on the stack; runCatching turns that
            // into null so the current entry is used instead.
            runCatching { navController.getBackStackEntry("booking_service") }.getOrNull()
        }
        val bookingVm: BookingViewModel = viewModel(
            viewModelStoreOwner = bookingServiceEntry ?: entry,
        )
        val context = LocalContext.current
        // Keyed on context, so the repository is rebuilt only when the context changes; the user
        // name comes from this instance, not the injected one.
        val authRepo = remember(context) { AuthRepository(context) }
        BookingHomeScreen(
            userName = authRepo.getUserName(),
            onBack = { navController.popBackStack() },
            onSearch = {
                bookingVm.search()
                navController.navigate("booking_results")
            },
            onServiceClick = {
                bookingVm.search()
                navController.navigate("booking_results")
            },
            onBookNow = { navController.navigate("booking_property/$it") },
            onNotificationsClick = {
                navController.navigate(Screen.Notifications.route)
            },
            onHomeClick = {
                navController.navigate(Screen.Home.route) {
                    // Non-inclusive popUpTo clears every destination above Home but keeps Home
                    // itself.
                    popUpTo(Screen.Home.route) { inclusive = false }
                    // Stops a second Home copy being stacked when Home is already on top.
                    launchSingleTop = true
                }
            },
            onOrdersClick = {
                navController.navigate(Screen.OrderHistory.route)
            },
            onWalletClick = {
                openWalletGate(authRepository, navController, walletGatePendingRoute)
            },
            onSocialProfileClick = { navController.navigate("social_profile") },
            onRewardsClick = { navController.navigate("rewards") },
            onRecentOrdersClick = { navController.navigate(Screen.OrderHistory.route) },
            bookingVm = bookingVm,
        )
    }
}
