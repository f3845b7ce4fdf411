/*
 * Shows the food home screen and connects its actions to navigation. Like the other food routes,
 * it resolves a FoodViewModel scoped to the food_service entry when one exists, falling back to
 * the current entry. Wallet gating receives the auth repository, the controller and the
 * caller-owned walletGatePendingRoute state, so that state outlives this composable.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.food.FoodHomeScreen
import com.velvirex.userapp.ui.food.FoodViewModel
import com.velvirex.userapp.ui.navigation.Screen

internal class FoodHomeRouteContent(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Share the FoodViewModel with the food_service entry when it is on the back stack.
        val foodEntry = remember(backStackEntry) {
            // A missing food_service entry makes getBackStackEntry throw. The failure becomes
            // null, and the result is remembered per back-stack entry.
            runCatching { navController.getBackStackEntry("food_service") }.getOrNull()
        }
        val viewModelStoreOwner: ViewModelStoreOwner = foodEntry ?: backStackEntry
        // Navigation back-stack entries implement HasDefaultViewModelProviderFactory, so their
        // extras, including saved-state access, reach the factory. Other owners get empty extras.
        val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        val foodViewModel: FoodViewModel = viewModel(
            viewModelStoreOwner = viewModelStoreOwner,
            extras = extras
        )
        // Arguments are positional and must keep this order. The last three lambdas open the
        // profile, rewards and order history routes.
        FoodHomeScreen(
            FoodHomeBackAction(navController),
            FoodMenuNavigator(navController),
            FoodCartNavigator(navController),
            FoodHomeOffersAction(navController),
            WalletGate(authRepository, navController, walletGatePendingRoute),
            { navController.navigate("social_profile") },
            { navController.navigate("rewards") },
            { navController.navigate(Screen.OrderHistory.route) },
            foodViewModel
        )
    }
}
