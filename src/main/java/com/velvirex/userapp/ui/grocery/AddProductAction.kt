/*
 * A no-argument callback that adds its captured product through the view model.
 */
package com.velvirex.userapp.ui.grocery

internal class AddProductAction(private val viewModel: GroceryViewModel, private val product: GroceryProduct) : () -> Unit {
    override fun invoke() {
        viewModel.addProduct(product)
    }
}
