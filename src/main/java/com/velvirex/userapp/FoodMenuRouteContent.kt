/*
 * Shows one restaurant's menu. It reads restaurantId from the route arguments and shares a
 * FoodViewModel with the food_service entry when that entry is on the back stack. Back pops one
 * entry, and the cart action pushes food_cart, which looks up its view model the same way.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.food.FoodMenuScreen
import com.velvirex.userapp.ui.food.FoodViewModel

internal class FoodMenuRouteContent(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing argument or bundle yields an empty string rather than null.
        val restaurantId = backStackEntry.arguments?.getString("restaurantId").orEmpty()
        // Share the FoodViewModel with the food_service entry when it is on the back stack.
        val foodEntry = remember(backStackEntry) {
            // Throws if the route is absent. runCatching maps that to null, so the current entry
            // owns the view model instead.
            runCatching { navController.getBackStackEntry("food_service") }.getOrNull()
        }
        val viewModelStoreOwner: ViewModelStoreOwner = foodEntry ?: backStackEntry
        val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        val viewModel: FoodViewModel = viewModel(
            viewModelStoreOwner = viewModelStoreOwner,
            extras = extras
        )
        // Positional order: restaurant id, back, open cart, view model.
        FoodMenuScreen(
            restaurantId,
            { navController.popBackStack() },
            { navController.navigate("food_cart") },
            viewModel
        )
    }
}
