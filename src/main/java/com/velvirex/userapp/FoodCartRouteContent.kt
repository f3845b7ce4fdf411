/*
 * Shows the food cart, wiring FoodCartScreen to a FoodViewModel and to navigation callbacks. The
 * view model lives on the food_service entry when that entry exists, and on this entry otherwise,
 * so the cart sees the same state as the other food screens. Checkout shows the total in a long
 * toast, then unwinds the stack.
 */
package com.velvirex.userapp

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.food.FoodCartScreen
import com.velvirex.userapp.ui.food.FoodViewModel

internal class FoodCartRouteContent(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Share the FoodViewModel with the food_service entry when it is on the back stack.
        val foodEntry = remember(backStackEntry) {
            // getBackStackEntry throws when the route is absent. runCatching turns that into null,
            // and remember keyed on this entry avoids repeating the lookup.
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
        val context: Context = LocalContext.current
        // Callbacks are positional: back first, then checkout, which receives the total. toInt
        // truncates the total, so 249.99 shows as 249.
        FoodCartScreen(
            { navController.popBackStack() },
            { total: Double ->
                Toast.makeText(
                    context,
                    "Food order placed \u00b7 \u09f3" + total.toInt(),
                    Toast.LENGTH_LONG
                ).show()
                // Removes everything above food_service but keeps that entry and its view model.
                // Nothing is popped if food_service is absent.
                navController.popBackStack("food_service", false)
            },
            viewModel
        )
    }
}
