/*
 * Click handler that tells the view model to set the pending selection to true.
 */
package com.velvirex.userapp.ui.orders

internal class PendingSelectAction(
    private val viewModel: OrderHistoryViewModel
) : () -> Unit {
    override fun invoke() = viewModel.setPendingSelected(true)
}
