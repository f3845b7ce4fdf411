/*
 * Click handler that tells the view model to set the pending selection to false.
 */
package com.velvirex.userapp.ui.orders

internal class PendingDeselectAction(
    private val viewModel: OrderHistoryViewModel
) : () -> Unit {
    override fun invoke() = viewModel.setPendingSelected(false)
}
