/*
 * Click handler that calls the view model's increment with the captured product's id.
 */
package com.velvirex.userapp.ui.water

internal class IncrementAction(
    private val viewModel: WaterViewModel,
    private val product: WaterProduct
) : () -> Unit {
    override fun invoke() = viewModel.increment(product.id)
}
