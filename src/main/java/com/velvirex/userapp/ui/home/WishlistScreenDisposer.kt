/*
 * On disposal, passes null to WishlistManager.setOnWishlistChangedListener.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.DisposableEffectResult
import com.velvirex.userapp.utils.WishlistManager

class WishlistScreenDisposer: DisposableEffectResult {
    override fun dispose() {
        WishlistManager.setOnWishlistChangedListener(null)
    }
}
