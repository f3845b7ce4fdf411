/*
 * Renders a store's detail page from its route argument. It finds the store in a view model shared
 * with the shop entry and loads that store's products in an effect. When the id matches no store,
 * it shows a fallback text.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.ui.home.ShopViewModel
import com.velvirex.userapp.ui.home.StoreScreen

@Composable
fun AnimatedContentScope.StoreDetailRoute(entry: NavBackStackEntry, navController: NavHostController) {
    // A missing storeId argument falls back to an empty string rather than failing.
    val storeId = entry.arguments?.getString("storeId") ?: ""
    // Share ShopViewModel with the shop_service back-stack entry when it exists
    val shopEntry = remember(entry) {
        // getBackStackEntry throws when the route is not on the stack; catching the error yields
        // null, so this entry becomes the view model owner instead.
        try { navController.getBackStackEntry("shop_service") } catch (e: Throwable) { null }
    }
    val owner = shopEntry ?: entry
    val vm = viewModel<ShopViewModel>(viewModelStoreOwner = owner)
    val stores by vm.stores.collectAsState()
    val store = stores.find { it.id == storeId }
    // Both states are handed to ShopStoreLoader and read by StoreScreen; isLoading starts out
    // true.
    val vmProducts = remember { mutableStateOf<List<ShopProduct>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }
    
    // Keyed on storeId, so the load runs again only when the id changes, not on every
    // recomposition.
    LaunchedEffect(storeId) {
        ShopStoreLoader(vm, storeId, isLoading, vmProducts).load()
    }
    if (store != null) {
        StoreScreen(
            store = store,
            products = vmProducts.value,
            isLoading = isLoading.value,
            onBackClick = StoreBackAction(navController),
            onProductClick = ProductDetailNavigator(navController)
        )
    } else {
        Text("Store not found")
    }
}
