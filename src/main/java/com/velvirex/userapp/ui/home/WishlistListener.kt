/*
 * Wishlist listener that mirrors each reported total into a MutableIntState for Compose to
 * observe.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableIntState
import com.velvirex.userapp.utils.WishlistManager

class WishlistListener(
    private val wishlistCount: MutableIntState,
) : WishlistManager.OnWishlistChangedListener {
    override fun onWishlistChanged(totalItems: Int) {
        // Composables that read this state recompose on each update.
        wishlistCount.intValue = totalItems
    }
}
