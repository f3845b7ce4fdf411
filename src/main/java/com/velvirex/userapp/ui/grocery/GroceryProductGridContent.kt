/*
 * Turns the product list into lazy grid items: each product renders as one card whose quantity and
 * increment/decrement actions go through the view model.
 */
package com.velvirex.userapp.ui.grocery

import androidx.compose.foundation.lazy.grid.LazyGridScope

internal class GroceryProductGridContent(
    private val products: List<GroceryProduct>,
    private val viewModel: GroceryViewModel,
) : (LazyGridScope) -> Unit {

    override fun invoke(grid: LazyGridScope) {
        grid.items(
            count = products.size,
            key = { index -> products[index].id },
            itemContent = { index ->
                val product = products[index]
                GroceryProductCard(
                    product = product,
                    quantity = viewModel.quantityForProduct(product.id),
                    onIncrement = { viewModel.addProduct(product) },
                    onDecrement = { viewModel.decreaseProduct(product.id) },
                )
            },
        )
    }
}
