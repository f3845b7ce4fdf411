/*
 * Adds a product to the shared cart as a four-argument callback, then navigates to the cart route
 * so the user sees it at once.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.models.toCartItem
import com.velvirex.userapp.utils.CartManager

class AddToCartAndOpenCart(private val navController: NavHostController) : Function4<ShopProduct, Int, String?, String?, Unit> {
    override fun invoke(p: ShopProduct, qty: Int, size: String?, color: String?) {
        CartManager.addItem(
            p.toCartItem(quantity = qty, size = size, color = color, imageRes = R.drawable.ic_image_placeholder)
        )
        // Navigation runs only after addItem returns, so the item is already in the cart when the
        // route opens.
        navController.navigate("cart")
    }
}
