/*
 * Opens a product's detail screen, storing the product in ProductSession.current before
 * navigating.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.ProductSession

class ProductDetailNavigator(private val navController: NavHostController) : (ShopProduct) -> Unit {
    override fun invoke(product: ShopProduct) {
        ProductSession.current = product
        // A null product id yields an empty route argument.
        navController.navigate(Screen.ProductDetail.createRoute(product.id ?: ""))
    }
}
