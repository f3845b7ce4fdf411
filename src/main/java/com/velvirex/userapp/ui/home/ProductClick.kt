/*
 * Binds one product to a callback, so a no-argument call forwards that product.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.models.ShopProduct

internal class ProductClick(
    private val onProductClick: (ShopProduct) -> Unit,
    private val product: ShopProduct,
) : () -> Unit {
    override fun invoke() {
        onProductClick(product)
    }
}
