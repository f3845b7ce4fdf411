/*
 * Wishlist change listener that refreshes screen state. On each change it ignores totalItems and
 * sets the state to WishlistManager.getWishlistItems().toList(), which recomposes readers of that
 * state.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.Shop
import com.velvirex.userapp.utils.WishlistManager

class WishlistScreenListener internal constructor(private val wishlistItems: MutableState<List<Shop>>): WishlistManager.OnWishlistChangedListener {
    override fun onWishlistChanged(totalItems: Int) {
        wishlistItems.value = WishlistManager.getWishlistItems().toList()
    }
}
