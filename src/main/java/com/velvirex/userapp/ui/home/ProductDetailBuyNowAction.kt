/*
 * A function object used as the Buy Now click handler: each call passes the product to onBuyNow
 * with the quantity, size and colour read from their states at that moment.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ShopProduct

class ProductDetailBuyNowAction(
    private val onBuyNow: (ShopProduct, Int, String, String) -> Unit,
    private val product: ShopProduct,
    private val quantity: MutableIntState,
    private val selectedSize: MutableState<String>,
    private val selectedColor: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Reading the states inside invoke sends the user's latest selection, not the values
        // present when the object was built.
        onBuyNow(product, quantity.intValue, selectedSize.value, selectedColor.value)
    }
}
