/*
 * A no-argument callback that decreases its captured product by id through the view model.
 */
package com.velvirex.userapp.ui.grocery

internal class DecreaseProductAction(private val viewModel: GroceryViewModel, private val product: GroceryProduct) : () -> Unit {
    override fun invoke() {
        viewModel.decreaseProduct(product.id)
    }
}
