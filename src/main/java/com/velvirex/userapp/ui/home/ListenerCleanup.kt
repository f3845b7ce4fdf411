/*
 * DisposableEffect result whose disposal passes null to both the cart and wishlist listener
 * setters.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.DisposableEffectResult
import com.velvirex.userapp.utils.CartManager
import com.velvirex.userapp.utils.WishlistManager

class ListenerCleanup() : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or its keys change.
     */
    override fun dispose() {
        CartManager.setOnCartChangedListener(null)
        WishlistManager.setOnWishlistChangedListener(null)
    }
}
