/*
 * Navigation destination for the cart that reuses the ShopViewModel scoped to the shop_service
 * back stack entry, when one exists, and shows CartScreen with a back action and a checkout
 * callback.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.CartScreen
import com.velvirex.userapp.ui.home.ShopViewModel

internal class CartRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // The ShopViewModel only exists while the "shop_service" entry is on the back stack
        val parent = remember(it) {
            // getBackStackEntry throws when the route is not on the stack, and runCatching turns
            // that into null; remember keyed on the entry repeats the lookup only when the entry
            // changes.
            runCatching { navController.getBackStackEntry("shop_service") }.getOrNull()
        };
        // With no parent entry the view model is null, so checkout still navigates but skips the
        // quote refresh.
        val shopVm2 = if (parent != null) viewModel<ShopViewModel>(parent) else null;
        CartScreen(
            PopBackStackAction(navController),
            CheckoutNavigation(shopVm2, navController)
        );
    }
}
