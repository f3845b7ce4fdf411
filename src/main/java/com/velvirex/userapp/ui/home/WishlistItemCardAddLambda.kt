/*
 * Click handler that adds the bound product to the cart through CartManager, using a placeholder
 * drawable as the cart item's image.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.R
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.models.toCartItem
import com.velvirex.userapp.utils.CartManager

internal class WishlistItemCardAddLambda(
    private val product: ShopProduct,
    private val addedFlash: MutableState<Boolean>
): () -> Unit {
    override fun invoke() {
        val cartItem = product.toCartItem(imageRes = R.drawable.ic_image_placeholder)
        CartManager.addItem(cartItem)
        // Set only after addItem returns without throwing.
        addedFlash.value = true
    }
}
