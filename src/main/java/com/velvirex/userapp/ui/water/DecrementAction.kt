/*
 * Click handler that calls the view model's decrement with the captured product's id.
 */
package com.velvirex.userapp.ui.water

internal class DecrementAction(
    private val viewModel: WaterViewModel,
    private val product: WaterProduct
) : () -> Unit {
    override fun invoke() = viewModel.decrement(product.id)
}
