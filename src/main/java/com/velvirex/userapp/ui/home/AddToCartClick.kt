/*
 * Toggles a product in the cart on click: an out-of-stock product does nothing, an item already in
 * the cart is removed, and otherwise one unit is added and addedFlash is raised.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.R
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.models.toCartItem
import com.velvirex.userapp.utils.CartManager

internal class AddToCartClick(
    private val isOutOfStock: Boolean,
    private val isInCart: Boolean,
    private val product: ShopProduct,
    private val addedFlash: MutableState<Boolean>
) :
    () -> Unit {
    override fun invoke() {
        if (!isOutOfStock) {
            if (isInCart) {
                // The match is by name ignoring case, not by id. Only the first match is removed,
                // and no match removes nothing.
                CartManager.getCartItems().find { it.name.equals(product.name, true) }?.let {
                    CartManager.removeItem(
                        it
                    )
                }
            } else {
                CartManager.addItem(product.toCartItem(1, imageRes = R.drawable.ic_image_placeholder))
                addedFlash.value = true
            }
        }
    }
}
