/*
 * Renders the screen for a service route, choosing it by the serviceName argument and wiring its
 * callbacks to navigation. One RideViewModel tied to the back-stack entry is shared by the startup
 * effect, which starts booking listening and sets the service type, and by whichever screen is
 * shown. The wallet button goes through openWalletGate with the shared pending-route state, and
 * the chat button reads rider and order data from the same view model.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.LocationSelectionScreen
import com.velvirex.userapp.ui.home.RideLocationScreen
import com.velvirex.userapp.ui.home.RideViewModel
import com.velvirex.userapp.ui.navigation.Screen

internal class RideServiceContent(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing argument or missing bundle falls back to "Ride", which shows the ride screen.
        val serviceName = entry.arguments?.getString("serviceName") ?: "Ride"
        
        // ViewModel scoped to the current nav entry
        val parentEntry = remember(entry) { entry }
        // Stored in this entry's ViewModelStore, so the view model survives recomposition and is
        // cleared when the destination is popped.
        val rideViewModel: RideViewModel = viewModel(viewModelStoreOwner = parentEntry)
        
        // Runs once per serviceName value rather than on every recomposition; a different name
        // restarts it.
        LaunchedEffect(serviceName) {
            rideViewModel.startListeningBookings()
            // Matches names case-insensitively, e.g. "water" becomes "WaterDelivery", and any
            // other name such as "Food" is treated as "Ride".
            val type = when {
                serviceName.equals("Ride", ignoreCase = true) -> "Ride"
                serviceName.equals("Delivery", ignoreCase = true) -> "Delivery"
                serviceName.equals("Water", ignoreCase = true) -> "WaterDelivery"
                else -> "Ride"
            }
            rideViewModel.selectServiceType(type)
        }
        // Only the ride service gets the full ride screen; Delivery, Water and every other name
        // get the location picker.
        if (serviceName.equals("Ride", ignoreCase = true)) {
            RideLocationScreen(
                onBackClick = { navController.popBackStack() },
                onRequestRideClick = {
                    navController.navigate("vehicle_selection")
                },
                onHomeClick = {
                    navController.navigate(Screen.Home.route) {
                        // Pops back to the existing Home entry but keeps it, and launchSingleTop
                        // stops a second Home copy being stacked.
                        popUpTo(Screen.Home.route) { inclusive = false }
                        launchSingleTop = true
                    }
                },
                onActivityClick = { navController.navigate(Screen.OrderHistory.route) },
                onWalletClick = {
                    openWalletGate(
                        authRepository = authRepository,
                        navController = navController,
                        authPendingRoute = walletGatePendingRoute
                    )
                },
                onProfileClick = { navController.navigate("social_profile") },
                onRewardsClick = { navController.navigate("rewards") },
                onViewBookingsClick = { navController.navigate(Screen.OrderHistory.route) },
                onChatClick = {
                    val riderId = rideViewModel.matchedRiderId?.toIntOrNull()
                    val orderId = rideViewModel.createdOrderId
                    if (riderId != null && riderId > 0 && !orderId.isNullOrBlank()) {
                        // Reached only with a positive numeric rider id and a non-blank order id;
                        // a rider id such as "abc" turns into null and opens the chat list
                        // instead.
                        navController.navigate(
                            Screen.Chat.createRoute(
                                userId = riderId,
                                userName = rideViewModel.matchedRiderName ?: "Rider",
                                orderId = orderId,
                                userType = "rider"
                            )
                        )
                    } else {
                        // No matched rider or order yet; open the chat list instead.
                        navController.navigate(Screen.ChatList.route)
                    }
                },
                viewModel = rideViewModel
            )
        } else {
            LocationSelectionScreen(
                onBackClick = { navController.popBackStack() },
                onLocationSelected = {
                    if (serviceName.equals("Water", ignoreCase = true)) {
                        // Water orders skip vehicle selection and go straight to payment.
                        navController.navigate("water_payment")
                    } else {
                        navController.navigate("vehicle_selection")
                    }
                },
                model = rideViewModel
            )
        }
    }
}
