/*
 * Navigation destination for a product detail page that finds the product by the route's productId
 * in one of several places and shows a loading text until it has one. It looks first in the
 * session cache, then in the catalog and product lists of a shared view model, and last in a fetch
 * by id. The lists are collected as Compose state, so the page recomposes and picks the product up
 * once they load.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.ui.home.ProductDetailScreen
import com.velvirex.userapp.ui.home.ShopViewModel
import com.velvirex.userapp.utils.ProductSession

internal class ProductDetailRoute(
    private val navController: NavHostController,
    private val activity: MainActivity
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        val productId = entry.arguments?.get("productId")?.toString() ?: "";
        // Share the ShopViewModel of the "shop_service" entry when it is on the back stack
        val parentEntry = remember(entry) {
            runCatching { navController.getBackStackEntry("shop_service") }.getOrNull()
        };
        // Without a shop_service entry, the view model is scoped to this entry, so its lists are
        // not the shop's.
        val shopVm = viewModel<ShopViewModel>(parentEntry ?: entry);
        val products by shopVm.products.collectAsState();
        val catalog by shopVm.catalog.collectAsState();
        var staticProduct = ProductSession.current;
        // The session product is used only when its id matches the route's id, so a product left
        // over from another page is ignored.
        if (staticProduct == null || staticProduct.id != productId) {
            staticProduct = null;
        }
        // Lookup order is the matching session product, then the catalog, then the product list,
        // and the first match wins.
        val product: ShopProduct? = staticProduct
            ?: (catalog.firstOrNull { it.id == productId }
                ?: products.firstOrNull { it.id == productId });
        LaunchedEffect(productId) {
            // A full load starts only when nothing is cached and both lists are empty, judged by
            // the values at the first composition for this id, because the effect is keyed on
            // productId.
            if (staticProduct == null && catalog.isEmpty() && products.isEmpty()) {
                shopVm.loadProducts();
            }
        }
        // Holds a product fetched by id across recompositions.
        var fetchedProduct by remember { mutableStateOf<ShopProduct?>(null) };
        LaunchedEffect(productId) {
            if (product == null) {
                val details = shopVm.fetchProductById(productId);
                if (details != null) {
                    fetchedProduct = details;
                }
            }
        }
        // A product found locally is preferred over the fetched one, and when neither exists the
        // loading text stays, including when the fetch returns null.
        val selectedProduct2 = product ?: fetchedProduct;
        if (selectedProduct2 != null) {
            ProductDetailScreen(
                selectedProduct2,
                { navController.popBackStack() },
                AddToCartAction(activity),
                AddToCartAndOpenCart(navController)
            );
        } else {
            Text("Loading product…");
        }
    }
}
