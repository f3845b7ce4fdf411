/*
 * Toggle handler that converts the bound ShopProduct with Shop.fromApiProduct and passes the
 * resulting Shop to WishlistManager.toggleWishlist.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.models.Shop
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.utils.WishlistManager

internal class WishlistItemCardToggleLambda(
    private val product: ShopProduct
): () -> Unit {
    override fun invoke() {
        WishlistManager.toggleWishlist(Shop.fromApiProduct(product))
    }
}
