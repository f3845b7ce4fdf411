/*
 * Binds one product to the shared onProductClick callback, so calling it reports that product.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.models.ShopProduct

internal class WishlistScreenProductClickLambda(
    private val onProductClick: (ShopProduct) -> Unit,
    private val product: ShopProduct
): () -> Unit {
    override fun invoke() {
        onProductClick(product)
    }
}
