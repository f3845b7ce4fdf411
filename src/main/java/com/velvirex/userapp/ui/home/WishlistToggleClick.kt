/*
 * Flips the local wishlist flag first so the icon can redraw, then toggles the product in
 * WishlistManager after converting it with Shop.fromApiProduct.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.Shop
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.utils.WishlistManager

internal class WishlistToggleClick(
    private val product: ShopProduct,
    private val isWishlisted: MutableState<Boolean>
) :
    () -> Unit {
    override fun invoke() {
        isWishlisted.value = !isWishlisted.value
        WishlistManager.toggleWishlist(Shop.fromApiProduct(product))
    }
}
