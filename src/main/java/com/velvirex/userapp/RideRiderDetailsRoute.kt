/*
 * Composable route that shows rider details for an active ride order, reading the order id from
 * the back stack arguments. It looks for an earlier ride flow entry on the back stack so this
 * screen shares that entry's RideViewModel. It then restores the ride for the order and wires the
 * back, chat and settle callbacks to navigation.
 */
package com.velvirex.userapp

import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.ActiveRideSession
import com.velvirex.userapp.ui.home.RideRiderDetailsScreen
import com.velvirex.userapp.ui.home.RideViewModel
import com.velvirex.userapp.ui.navigation.Screen

internal class RideRiderDetailsRoute(
    private val navController: NavHostController,
    private val activity: MainActivity,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing argument becomes an empty string rather than null, and that value still keys
        // the restore effect below.
        val orderId = backStackEntry.arguments?.getString("orderId").orEmpty()
        // Reuse the RideViewModel of the ride flow entry that is still on the back stack, if any.
        val rideStackEntry = remember {
            // Routes are tried in this order. getBackStackEntry throws when a route is not on the
            // stack, so runCatching turns that into null and the first entry found wins. remember
            // keeps the lookup from repeating on recomposition.
            listOf("ride_location", "location_selection/{serviceName}", "location_selection")
                .firstNotNullOfOrNull { route ->
                    runCatching { navController.getBackStackEntry(route) }.getOrNull()
                }
        }
        val rideViewModel: RideViewModel = if (rideStackEntry != null) {
            viewModel(viewModelStoreOwner = rideStackEntry)
        } else {
            // With no ride entry found, the ViewModel comes from the composition's default store
            // owner, so ride state is not shared with an earlier screen.
            viewModel()
        }
        LaunchedEffect(orderId) { restoreActiveRide(rideViewModel, orderId) }
        RideRiderDetailsScreen(
            onBackClick = StopRideTrackingAction(rideViewModel, navController),
            onChatClick = { riderId, riderName, oid ->
                val chatId = rideViewModel.resolvedRiderChatId()
                    .takeIf { it > 0 }
                    ?: riderId.toIntOrNull()
                    ?: 0
                if (chatId > 0) {
                    // Reached only when chatId is positive. It prefers a positive resolved id,
                    // then riderId if it parses as an integer, else 0. For example, resolved 0
                    // with riderId "42" gives 42, while "abc" gives 0 and shows the toast instead.
                    navController.navigate(
                        Screen.Chat.createRoute(
                            userId = chatId,
                            userName = ActiveRideSession.displayRiderName(riderName),
                            orderId = oid,
                            userType = "rider",
                        ),
                    ) {
                        // Avoids stacking a second copy of the chat screen when it is already on
                        // top.
                        launchSingleTop = true
                    }
                } else {
                    Toast.makeText(activity, "Rider chat not available yet", Toast.LENGTH_SHORT).show()
                }
            },
            onSettledHome = {
                rideViewModel.clearActiveRideSession()
                navController.popBackStack(Screen.Home.route, inclusive = false)
            },
            viewModel = rideViewModel,
        )
    }
}
