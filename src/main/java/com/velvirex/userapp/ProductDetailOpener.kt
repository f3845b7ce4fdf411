/*
 * Navigates to a product's detail screen when called with a shop product.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class ProductDetailOpener(
    private val navController: NavHostController,
) : (com.velvirex.userapp.models.ShopProduct) -> Unit {
    override fun invoke(p: com.velvirex.userapp.models.ShopProduct) {
        // A null product id becomes an empty route argument.
        navController.navigate(
            com.velvirex.userapp.ui.navigation.Screen.ProductDetail.createRoute(p.id ?: ""),
        )
    }
}
