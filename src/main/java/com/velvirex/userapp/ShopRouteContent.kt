/*
 * Renders the shop screen for one navigation destination and wires each of its callbacks to a
 * navigation call. It picks the view model owner first, preferring the "shop_service" back stack
 * entry over the current one so that both use one ShopViewModel. It then starts a one-time
 * pending-category load on that view model and hands it to ShopScreen. The wallet callback goes
 * through a gate that is given the shared pending-route state.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.ShopScreen

internal class ShopRouteContent(
    private val navController: NavHostController,
    private val authRepository: com.velvirex.userapp.data.repository.AuthRepository,
    private val walletGatePendingRoute: androidx.compose.runtime.MutableState<String?>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Share the view model with the "shop_service" entry when it is on the back stack.
        val shopServiceEntry = remember(backStackEntry) {
            // getBackStackEntry throws when no entry has that route, and runCatching turns that
            // into null; remember ties the lookup to this entry, so recomposition does not repeat
            // it.
            runCatching { navController.getBackStackEntry("shop_service") }
                .getOrNull()
        }
        val vmOwner: ViewModelStoreOwner = shopServiceEntry ?: backStackEntry
        val sharedShopVm: com.velvirex.userapp.ui.home.ShopViewModel = viewModel(viewModelStoreOwner = vmOwner)
        // Keyed on Unit, the load runs once when this content enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) { loadPendingCategory(sharedShopVm) }
        ShopScreen(
            onBack                    = StoreBackAction(navController),
            onOpenProductDetail       = { p -> navController.navigate(com.velvirex.userapp.ui.navigation.Screen.ProductDetail.createRoute(p.id ?: "")) },
            onOpenCart                = { navController.navigate("cart") },
            onOpenWishlist            = { navController.navigate(com.velvirex.userapp.ui.navigation.Screen.Wishlist.route) },
            onOpenStore               = { store -> navController.navigate("shop_store/${store.id}") },
            onOpenHome                = { navController.navigate(com.velvirex.userapp.ui.navigation.Screen.Home.route) { popUpTo(com.velvirex.userapp.ui.navigation.Screen.Home.route) { inclusive = false }; launchSingleTop = true } },
            onOpenOrders              = { navController.navigate(com.velvirex.userapp.ui.navigation.Screen.OrderHistory.route) },
            onOpenWallet              = { openWalletGate(authRepository, navController, walletGatePendingRoute) },
            onOpenNotifications       = NavigateNotifications(navController),
            onOpenProfile             = { navController.navigate(com.velvirex.userapp.ui.navigation.Screen.Profile.route) },
            onOpenSearch              = { navController.navigate("qr_scan_product") },
            shopViewModel             = sharedShopVm,
        )
    }
}
